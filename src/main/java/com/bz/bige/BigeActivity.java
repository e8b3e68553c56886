/*
 * Connects the Cocos2d-x activity to Google Play Games for sign-in, leaderboards and achievements,
 * and tells native code whenever the sign-in state changes. onCreate builds the client. gcSignIn
 * sets mRequreSigned and connects, and onStart reconnects while that flag holds. onStop
 * disconnects without clearing it. The connection callbacks set isSignedIn and queue
 * setGameCenterAuth on the GL view's thread, sending ConnectionResult.SUCCESS (0) on connect and 1
 * on failure or sign-out. A failure that can be resolved starts a sign-in activity, and its result
 * comes back to onActivityResult under RC_SIGN_IN.
 */
package com.bz.bige;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.valberex.tower.defense.mg.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameUtils;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BigeActivity extends Cocos2dxActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	private GoogleApiClient mGoogleApiClient;
	private boolean isSignedIn = false;
	/**
	 * Set from resolveConnectionFailure's return value. While true, further failures only report
	 * state and start no second resolution; onActivityResult for RC_SIGN_IN clears it.
	 */
	private boolean mResolvingConnectionFailure = false;
	/**
	 * Lets the first failure after launch start resolution without a click. It is cleared the
	 * first time it is used.
	 */
	private boolean mAutoStartSignInflow = true;
	/**
	 * Set by gcSignIn so the failure of that connect attempt starts resolution. Cleared once used,
	 * or when the sign-in result arrives.
	 */
	private boolean mSignInClicked = false;
	/**
	 * onStart reconnects only after gcSignIn and until gcSignOut, so the client stays idle until
	 * the game asks for sign-in.
	 */
	private boolean mRequreSigned = false;
	/**
	 * Request code that onActivityResult matches to finish a sign-in resolution.
	 */
	private static final int RC_SIGN_IN = 9001;

	final int RC_RESOLVE = 5000;
	/**
	 * Request code for the leaderboard and achievement screens, whose results nothing handles.
	 */
	final int RC_UNUSED = 5001;

	// GameCenter Function
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Games.API).addScope(Games.SCOPE_GAMES)
				.build();
	}

	/**
	 * Returns quietly when not connected.
	 */
	public void gcReportScore(long score, String leaderboardId) { //현재 플레이어의 점수를 등록해주는 함수
		if (!mGoogleApiClient.isConnected()) {
			return;
		}
		Games.Leaderboards.submitScore(mGoogleApiClient,
				        leaderboardId,score);
	}

	public void gcShowLeaderboard(String boardId) {
		if (!mGoogleApiClient.isConnected()) {
			return;
		}
		// An empty id opens the list of every leaderboard, and any other id opens that single
		// board.
		if (boardId.equals("")) {
			startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), RC_UNUSED);
		} else {
			startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, boardId), RC_UNUSED);
		}

	}

	public void gcShowAchievement() {
		if (!mGoogleApiClient.isConnected()) {
			return;
		}
		startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), RC_UNUSED);
	}

	public void gcSubmitAchievement(String achievementId, double percent) {
		if (!mGoogleApiClient.isConnected()) {
			return;
		}


		// Steps take the integer part of percent, so 42.9 sets 42 steps. At 100 or more the
		// achievement is also unlocked explicitly.
		Games.Achievements.setSteps(mGoogleApiClient,achievementId, (int)percent);
		if (percent >= 100.0) {
			Games.Achievements.unlock(mGoogleApiClient, achievementId);
		}

	}

	public void gcSignIn() {
		mRequreSigned = true;
		mSignInClicked = true;
		mGoogleApiClient.connect();
	}

	public void gcSignOut() {
		mRequreSigned = false;
		mSignInClicked = false;
		// Only a signed-in session is disconnected and reported to native with 1. Otherwise only
		// the flags are cleared.
		if (isSignedIn()) {
			mGoogleApiClient.disconnect();
			isSignedIn = false;
			setGameCenterAuth(1);
		}
	}

	public boolean isSignedIn() {
		return isSignedIn;
	}
	public String gcGetPlayerId() {
		return Games.Players.getCurrentPlayerId(mGoogleApiClient);

	}

	@Override
	protected void onStart() {
		super.onStart();

		// The client stays idle on start until the game has asked for sign-in.
		if (mRequreSigned) {
			mGoogleApiClient.connect();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// mRequreSigned is left set, so the next onStart reconnects the session dropped here.
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.e("BigeActivity", "onConnectionFailed " + connectionResult.toString() );
		isSignedIn = false;
		setGameCenterAuth(1);
		// A resolution activity is already showing, so this failure is only reported.
		if (mResolvingConnectionFailure) {
			return;
		}

		// Resolution is tried for the first failure after launch or after gcSignIn. Failures after
		// that only update state.
		if (mSignInClicked || mAutoStartSignInflow) {
			mAutoStartSignInflow = false;
			mSignInClicked = false;
			mResolvingConnectionFailure = BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient, connectionResult, RC_SIGN_IN, R.string.sign_in_other_error);
		}

	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.e("BigeActivity", "onConnected");
		isSignedIn= true;
		setGameCenterAuth(ConnectionResult.SUCCESS);
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.e("BigeActivity", "onConnectionSuspended" );
		// Reconnects at once. isSignedIn stays as it was until the next callback.
		mGoogleApiClient.connect();
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {

		// Only the sign-in resolution result is handled. RESULT_OK retries the connection, and any
		// other response shows an error dialog.
		if(requestCode == RC_SIGN_IN) {
			mSignInClicked = false;
			mResolvingConnectionFailure = false;
			if (responseCode == RESULT_OK) {
				mGoogleApiClient.connect();
			} else {
				BaseGameUtils.showActivityResultError(this, requestCode, responseCode, R.string.sign_in_other_error);
			}
		}
	}

	/**
	 * Runs the native callback on the GL view's thread through queueEvent, using the static
	 * BigeMain.glView.
	 */
	private void setGameCenterAuth(final int reason) {
		class AuthTask implements Runnable {
			int error;
			AuthTask(int error) {
				this.error = error;
			}
			@Override
			public void run() {
				bigeJNI.processGameCenterAuth(this.error);
			}
		}
		BigeMain.glView.queueEvent(new AuthTask(reason));
	}
}
