/*
 * Stand-in for the Google Play games sign-in service, which no registry here serves: it signs a
 * local player in at once, and out again.
 */
package com.google.android.gms.games;

public class GamesSignIn {

    private boolean signedIn = false;

    /**
     * Runs onSignedIn once the player is signed in.
     */
    public void signIn(Runnable onSignedIn) {
        signedIn = true;
        onSignedIn.run();
    }

    public void signOut() {
        signedIn = false;
    }
}
