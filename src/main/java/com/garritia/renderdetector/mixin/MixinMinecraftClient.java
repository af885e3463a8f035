/*
 * At the end of each client tick (method_1574), a set openGuiNextTick flag is cleared and a new
 * MainScreen is shown through method_1507, so the request takes effect on the tick's thread.
 */
package com.garritia.renderdetector.mixin;

import com.garritia.renderdetector.RenderDetectorClient;
import com.garritia.renderdetector.gui.MainScreen;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public class MixinMinecraftClient {
    @Inject(method = "method_1574", at = @At("TAIL"))
    private void onTick(CallbackInfo ci) {
        if (RenderDetectorClient.openGuiNextTick) {
            RenderDetectorClient.openGuiNextTick = false;
            ((class_310) (Object) this).method_1507(new MainScreen());
        }
    }
}
