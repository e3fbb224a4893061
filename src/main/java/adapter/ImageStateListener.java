package adapter;

/** Observer handed along with an image request; the engine's observers watch no state yet. */
public interface ImageStateListener {
}
