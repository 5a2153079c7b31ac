// Stand-in for the host: the frame timing handed to the HUD.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = new DeltaTracker() {
    };
}
