/*
 * Routes installation state updates into a TaskCompletion. Any exception fails it. An entry with
 * status 4 that the validator does not report as expired completes it with an InstallationToken
 * built from the entry's expiry, creation time and token. Each callback returns true only when it
 * acted on the completion.
 */
package unnamed;

public final class TokenResultListener implements InstallationStateListener {
    public final TokenValidator tokenCache;
    public final TaskCompletion callback;

    public TokenResultListener(TokenValidator tokenCache, TaskCompletion callback) {
        this.tokenCache = tokenCache;
        this.callback = callback;
    }

    @Override
    public boolean onException(Exception exception) {
        // Returns true whether or not trySetException succeeded, for example if the completion was
        // already set.
        this.callback.trySetException(exception);
        return true;
    }

    @Override
    public boolean onStateReached(InstallationEntry persistedInstallationEntry) {
        if (persistedInstallationEntry.status == 4 && !this.tokenCache.isExpired(persistedInstallationEntry)) {
            String token = persistedInstallationEntry.authToken;
            if (token != null) {
                long expiresInSecs = persistedInstallationEntry.expiresInSecs;
                long lastRegistrationTime = persistedInstallationEntry.tokenCreationTime;

                // The constructor takes expiry seconds first, then creation time, then the token.
                InstallationToken installationTokenEntity = new InstallationToken(expiresInSecs, lastRegistrationTime, token);

                this.callback.setResult(installationTokenEntity);
                return true;
            }
            // Status 4 with an unexpired entry but a null token reaches throwNullPointer("Null
            // token").
            TaskDispatcher2.throwNullPointer("Null token");
        }
        return false;
    }
}
