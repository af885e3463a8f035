package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft 1.20.1's ElementListWidget: a list whose entries are parents of their own elements. */
public abstract class class_4265<E extends class_4265.class_4266<E>> extends class_350<E> {

    public class_4265(class_310 client, int width, int height, int top, int bottom, int itemHeight) {
        super(client, width, height, top, bottom, itemHeight);
    }

    /** Entry. */
    public abstract static class class_4266<E extends class_4266<E>> extends class_350.class_351<E> implements class_4069 {
        public abstract List<? extends class_6379> method_37025();
    }
}
