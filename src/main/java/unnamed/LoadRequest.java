package unnamed;

/**
 * One image load handed to an ImageBinder; compared by identity only.
 */
public final class LoadRequest {
}
