/*
 * A response transformer that returns every response unchanged, passing it straight through.
 */
package unnamed;

public final class IdentityTransformer implements ResponseTransformer {
    @Override // unnamed.ResponseTransformer
    public final Response apply(Response response) {
        return response;
    }
}
