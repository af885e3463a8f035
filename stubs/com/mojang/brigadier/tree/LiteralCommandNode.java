package com.mojang.brigadier.tree;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/** Stand-in for Brigadier's LiteralCommandNode (the root is one too, named ""). */
public class LiteralCommandNode<S> {
    private final String literal;
    private final Map<String, LiteralCommandNode<S>> children = new TreeMap<>();

    public LiteralCommandNode(String literal) { this.literal = literal; }

    public String getName() { return literal; }

    public Collection<LiteralCommandNode<S>> getChildren() { return children.values(); }

    public void addChild(LiteralCommandNode<S> node) { children.put(node.getName(), node); }
}
