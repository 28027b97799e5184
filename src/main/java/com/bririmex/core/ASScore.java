/*
 * Connects the game to Google Play Games sign-in, leaderboards and achievements, and keeps the
 * best score for each board locally in settings. Sign-in happens silently on create and on resume
 * when the persisted AS_SCORE_USE_SERVICE flag is 1. It can also happen interactively through an
 * intent, whose result must be passed back through onActivityResult. onConnected creates the
 * leaderboard and achievement clients, flushes queued scores and achievements, and opens any board
 * or achievements screen requested before sign-in. onDisconnected drops the clients and clears the
 * flag. Public calls reach the service only when the sign-in client exists and m_useService is
 * true; otherwise they update local state only.
 */
package com.bririmex.core;

import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

public class ASScore
{
    private static final String TAG = "Score";
    private GoogleSignInClient m_googleSignInClient;
    private AchievementsClient m_achievementsClient;
    private LeaderboardsClient m_leaderboardsClient;

    /**
     * Parallel lists indexed together: entry i of m_sendScores is submitted to the board at entry
     * i of m_sendScoreIds, so they must always be added to and cleared together.
     */
    public final ArrayList<Long> m_sendScores = new ArrayList<>();
    public final ArrayList<String> m_sendScoreIds = new ArrayList<>();

    public final ArrayList<String> m_unlockAchievements = new ArrayList<>();
    /**
     * Also parallel: m_incAchievementsVals holds the step count for the achievement at the same
     * index.
     */
    public final ArrayList<String> m_incAchievements = new ArrayList<>();
    public final ArrayList<Integer> m_incAchievementsVals = new ArrayList<>();

    /**
     * Mirrors the persisted AS_SCORE_USE_SERVICE setting; it becomes true on connection and gates
     * both silent sign-in and every public score or achievement call.
     */
    public boolean m_useService = false;
    /**
     * Pending-request flags, set when a screen is asked for before sign-in and consumed by
     * onConnected or the show methods.
     */
    public boolean m_showBoard = false;
    public boolean m_showAchievements = false;
    public String m_currentBoradId = "";
    public boolean m_multiBoard = false;
    public boolean m_allowLogOff = true;

    /**
     * Request code matched in onActivityResult; screens opened with RC_UNUSED return results that
     * this class does not check.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_UNUSED = 5001;
    //-------------------------------------------------------------------------
    private void onDisconnected()
    {
        ASCore.logD(TAG, "onDisconnected()");

        // Dropping the clients makes every Int method return early, and writing 0 stops silent
        // sign-in on later launches until an interactive sign-in succeeds.
        m_achievementsClient = null;
        m_leaderboardsClient = null;
        m_useService = false;
        ASCore.saveSetting("AS_SCORE_USE_SERVICE", 0);
    }
    //-------------------------------------------------------------------------
    private void onConnected(GoogleSignInAccount googleSignInAccount)
    {
        ASCore.logD(TAG, "onConnected(): connected to Google APIs");

        // Both clients are bound to the signed-in account; calls made before this point were
        // either queued or dropped.
        m_achievementsClient = Games.getAchievementsClient(ASCore.core.context(), googleSignInAccount);
        m_leaderboardsClient = Games.getLeaderboardsClient(ASCore.core.context(), googleSignInAccount);
        m_useService = true;
        ASCore.saveSetting("AS_SCORE_USE_SERVICE", 1);

        // Flushes the queues in the order scores, increments, then unlocks, and clears each one so
        // that a reconnect does not resend them.
        for(int i = 0; i < m_sendScores.size(); i++)
            setScoreInt(m_sendScoreIds.get(i), m_sendScores.get(i));
        m_sendScoreIds.clear();
        m_sendScores.clear();

        for(int j = 0; j < m_incAchievements.size(); j++)
            incAchievementsInt(m_incAchievements.get(j), m_incAchievementsVals.get(j));
        m_incAchievements.clear();
        m_incAchievementsVals.clear();

        for(int j = 0; j < m_unlockAchievements.size(); j++)
            unlockAchievementInt(m_unlockAchievements.get(j));
        m_unlockAchievements.clear();

        // A pending board is opened only when showScore recorded a non-empty board ID.
        if(m_showBoard)
        {
            if(m_currentBoradId.length()>0)
                showBoardInt(m_currentBoradId);
        }
        if(m_showAchievements)
            showAchievementsInt();
    }
    //-------------------------------------------------------------------------
    private void handleException(Exception e, String details)
    {
        // Status stays 0 for exceptions that are not ApiException, and it is formatted into the
        // message together with details and the exception text.
        int status = 0;

        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            status = apiException.getStatusCode();
        }

        String message = ASCore.core.context()
                .getString(R.string.status_exception_error, details, status, e);

        try {
            // Posted to the UI thread and skipped while the activity is finishing.
            ASCore.core.context().runOnUiThread(() -> {
                if (!ASCore.core.context().isFinishing()) {
                    new AlertDialog.Builder(ASCore.core.context())
                            .setMessage(message)
                            .setNeutralButton(android.R.string.ok, null)
                            .show();
                }
            });
        }
        catch (Exception ee) {
            ASCore.sendBug(e);
        }
    }
    //-------------------------------------------------------------------------
    public void onCreate()
    {
        // Restores the flag from the last session; only the value 1 counts as enabled.
        m_useService = ASCore.core.loadSetting("AS_SCORE_USE_SERVICE", 0) == 1;
        if(m_useService)              
            ASCore.logD(TAG, "use service yes");
        else
            ASCore.logD(TAG, "use service no");
               
        // The sign-in client is created only when system() returns 0; otherwise canShowScore stays
        // false and every public service call does nothing.
        if(ASCore.core.system() == 0)
        {           
            m_googleSignInClient = GoogleSignIn.getClient(ASCore.core.context(),
                new GoogleSignInOptions.Builder(
                    GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());

            if(m_useService)
                signInSilently();
        }
    }
    //-------------------------------------------------------------------------
    public void onResume()
    {
        // Retries silent sign-in on each resume; signInSilently returns at once unless the client
        // exists and the service flag is set.
        signInSilently();
    }
    //-------------------------------------------------------------------------
    public boolean canShowScore()
    {
        return m_googleSignInClient != null;
    }
    //-------------------------------------------------------------------------
    private boolean isSignedIn()
    {
        return GoogleSignIn.getLastSignedInAccount(ASCore.core.context()) != null;
    }
    //------------------------------------------------------------------------------------
    public void allowLoggOff(boolean allow)
    {
        m_allowLogOff = allow;
    }
    //-------------------------------------------------------------------------
    public long score(String boardName)
    {
        // Best local score per board, stored under AS_SCORE_BEST_ plus the board name, or 0 if
        // none is stored.
        return ASCore.core.loadSetting("AS_SCORE_BEST_" + boardName, 0);
    }
    //-------------------------------------------------------------------------
    public boolean setScore(String boardName, long scoreVal)
    {
        boolean isNew = false;
        // Only a strictly higher value is stored: with a stored best of 120, 150 is saved and the
        // method returns true, while 120 or 100 leaves the setting unchanged and returns false.
        if(scoreVal > score(boardName))
        {
            ASCore.saveSetting("AS_SCORE_BEST_" + boardName, (int)scoreVal);
            isNew = true;
        }

        // The submission happens whether or not the value beat the local best; when not connected,
        // the score is not queued here.
        if(canShowScore())
        {
            if(m_useService)
                setScoreInt(boardName, scoreVal);
        }

        return isNew;
    }
    //-------------------------------------------------------------------------
    public void setScoreInt(String boardName, long scoreVal)
    {
        // Without a client the score is dropped silently.
        if(m_leaderboardsClient == null)
            return;
        
        m_leaderboardsClient.submitScore(boardName, scoreVal);
        ASCore.logD(TAG, "send score " + scoreVal);
    }
    //-------------------------------------------------------------------------
    public void incAchievements(String achievementId, int stepsToIncrement)
    {
        // Increments made while the service is off are not added to the queues here.
        if(canShowScore())
        {
            if(m_useService)
                incAchievementsInt(achievementId, stepsToIncrement);
        }
    }
    //-------------------------------------------------------------------------
    private void incAchievementsInt(String achievementId, int stepsToIncrement)
    {
        // Null or empty IDs and a missing client all return without calling the service.
        if(achievementId == null)
            return;

        if(achievementId.length()==0)
            return;

        if(m_achievementsClient == null)
            return;

        m_achievementsClient.incrementImmediate(achievementId, stepsToIncrement);
    }
    //-------------------------------------------------------------------------
    public void unlockAchievement(String goalName)
    {
        if(canShowScore())
        {
            if(m_useService)
                unlockAchievementInt(goalName);
        }
    }
    //-------------------------------------------------------------------------
    private void unlockAchievementInt(String goalName)
    {
        if(goalName == null)
            return;

        if(goalName.length()==0)
            return;

        if(m_achievementsClient == null)
            return;

        m_achievementsClient.unlock(goalName);
    }
    //-------------------------------------------------------------------------
    private void signOut()
    {
        if (m_googleSignInClient == null)
            return;

        ASCore.logD(TAG, "signOut()");

        // Logs a warning and stops when no account is cached, so onDisconnected is not run.
        if(!isSignedIn())
        {
            ASCore.logW(TAG, "signOut() called, but was not signed in!");
            return;
        }

        // onDisconnected runs after sign-out completes, whether or not it succeeded, so local
        // state is cleared either way.
        m_googleSignInClient.signOut().addOnCompleteListener(
            ASCore.core.context(), task -> {
                boolean successful = task.isSuccessful();
                ASCore.logD(TAG, "signOut(): " + (successful ? "success" : "failed"));
                onDisconnected();
            });
    }
    //-------------------------------------------------------------------------
    private void startSignInIntent()
    {
        if (m_googleSignInClient == null)
            return;

        Intent intent = m_googleSignInClient.getSignInIntent();
        // The result comes back to the activity, which must forward it to onActivityResult with
        // RC_SIGN_IN for onConnected to run.
        ASCore.core.context().startActivityForResult(intent, RC_SIGN_IN);
    }
    //-------------------------------------------------------------------------
    public void showAchievements()
    {
        if(!canShowScore())
            return;

        // Opens at once only when an account is cached and the client exists; otherwise it records
        // the request so that onConnected opens the screen after sign-in.
        if (isSignedIn() && m_achievementsClient != null)
            showAchievementsInt();
        else
        {
            m_showAchievements = true;
            startSignInIntent();
        }
    }
    //-------------------------------------------------------------------------
    private void showAchievementsInt()
    {
        // Cleared first so a pending request is consumed even when the checks below return early.
        m_showAchievements = false;

        if(!canShowScore())
            return;

        if (m_achievementsClient == null)
            return;

        m_showAchievements = false;

        m_achievementsClient.getAchievementsIntent()
                .addOnSuccessListener(intent -> ASCore.core.context().startActivityForResult(intent, RC_UNUSED))
                .addOnFailureListener(e -> handleException(e,
                        ASCore.core.context().getString(R.string.achievements_exception)));
    }
    //-------------------------------------------------------------------------
    public void showScore(String boardId, boolean multiBoard)
    {
        if(!canShowScore())
            return;

        // Stored so that onConnected can open the same board, in the same single or all-boards
        // mode, after an interactive sign-in.
        m_currentBoradId = boardId;
        m_multiBoard = multiBoard;

        if (isSignedIn() && m_leaderboardsClient != null)
            showBoardInt(m_currentBoradId);
        else
        {
            m_showBoard = true;
            // Example: a local best of 200, a recorded online best of 0 and the service off queue
            // 200 for this board and record 200 as sent, so a second showScore before connecting
            // does not queue it again.
            long cScore = score(boardId);
            long onScore = ASCore.core.loadSetting("AS_SCORE_BEST_ONLINE_" + boardId, 0);

            // queue the local best score so it is submitted once sign-in completes
            if(onScore<cScore && cScore>0 && !m_useService)
            {
                ASCore.saveSetting("AS_SCORE_BEST_ONLINE_" + boardId, (int)cScore);
                ASCore.log(TAG, "send new init score");

                m_sendScores.add(cScore);
                m_sendScoreIds.add(boardId);
            }

            startSignInIntent();
        }
    }
    //-------------------------------------------------------------------------
    public void showBoardInt(String boardId)
    {
        if (m_leaderboardsClient == null)
            return;

        // Clearing the pending flag here means a board requested before sign-in opens only once.
        m_showBoard = false;

        // m_multiBoard from the last showScore decides between the list of all boards and the
        // single boardId.
        if(m_multiBoard)
        {
            m_leaderboardsClient.getAllLeaderboardsIntent()
                    .addOnSuccessListener(intent -> ASCore.core.context().startActivityForResult(intent, RC_UNUSED))
                    .addOnFailureListener(e -> handleException(e,
                            ASCore.core.context().getString(R.string.leaderboards_exception)));
        }
        else
        {
            m_leaderboardsClient.getLeaderboardIntent(boardId)
                    .addOnSuccessListener(intent -> ASCore.core.context().startActivityForResult(intent, RC_UNUSED))
                    .addOnFailureListener(e -> handleException(e,
                            ASCore.core.context().getString(R.string.leaderboards_exception)));
        }

        ASCore.logD(TAG, "show board");
    }
    //-------------------------------------------------------------------------
    private void signInSilently()
    {
        if(m_googleSignInClient == null)
            return;

        // Silent sign-in is tried only after an earlier successful connection set the flag; a
        // first-time user has to sign in interactively.
        if(!m_useService)
            return;

        ASCore.logD(TAG, "signInSilently()");

        m_googleSignInClient.silentSignIn().addOnCompleteListener(
            ASCore.core.context(),
            task -> {
                // Failure clears the flag, so later resumes stop trying until the user signs in
                // interactively again.
                if (task.isSuccessful()) {
                    ASCore.logD(TAG, "signInSilently(): success");
                    onConnected(task.getResult());
                } else {
                    ASCore.logE(TAG, "signInSilently(): failure");
                    onDisconnected();
                }
            });
    }
    //-------------------------------------------------------------------------
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        boolean isLogOff = false;

        // Other request codes, including RC_UNUSED, pass through without any handling.
        if (requestCode == RC_SIGN_IN)
        {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try
            {
                // getResult throws ApiException when sign-in did not succeed, which takes the
                // catch path.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onConnected(account);
            }
            catch (ApiException apiException)
            {
                String message = apiException.getMessage();
                if (message == null || message.isEmpty())
                {
                    message = ASCore.core.context().getString(R.string.signin_other_error);
                }
                // Messages shorter than 10 characters, for example a 7-character one, are replaced
                // by the generic sign-in error string, just like null or empty messages.
                if (message.length()<10)
                {
                    message = ASCore.core.context().getString(R.string.signin_other_error);
                }

                // The flag is cleared before the dialog, so a failed interactive sign-in also
                // stops silent retries.
                onDisconnected();

                if(!ASCore.core.context().isFinishing())
                {
                    new AlertDialog.Builder(ASCore.core.context())
                            .setMessage(message)
                            .setNeutralButton(android.R.string.ok, null).show();
                }
            }
        }

        return isLogOff;
    }
}
