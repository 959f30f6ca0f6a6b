/*
 * Reacts to phone state change broadcasts. Unless VolumeController reports full priority mode,
 * each valid state is simply rebroadcast as PHONE_STOP_RINGING with a "state" extra. In full
 * priority mode, the first RINGING records a stream and its volume and starts PhoneStateService
 * with them. The static ringing flag carries call progress across broadcasts and is cleared only
 * on IDLE.
 */
package com.brivilia.solberex.priority_calls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import policy.VolumeController;

public class PhoneStateReceiver extends BroadcastReceiver {

	public int streamToRestore = -1;
	public int volumeToRestore = -1;
	private static boolean ringing = false;

	private void broadcastState(Context context, String state) {
		Intent intent = new Intent("com.brivilia.solberex.action.PHONE_STOP_RINGING");
		intent.putExtra("state", state);
		context.sendBroadcast(intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with no action, a different action, or no state extra are ignored.
		if (intent.getAction() == null ||
				!intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED) ||
				intent.getStringExtra(TelephonyManager.EXTRA_STATE) == null) {
			return;
		}

		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        VolumeController volumeController = new VolumeController(context);
		if (!volumeController.isPriorityModeFull()) {
			broadcastState(context, state);
			return;
		}

		if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
			// Repeated RINGING broadcasts during the same call are dropped, so the service starts
			// only once per call.
			if (ringing) {
				return; //ringing already
			}
			ringing = true;
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// With a wired headset the music stream is saved, otherwise the alarm stream; the
			// stream constant travels under the modeToRestore extra.
			if (audioManager.isWiredHeadsetOn()) {
				streamToRestore = AudioManager.STREAM_MUSIC;
				volumeToRestore = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			} else {
				streamToRestore = AudioManager.STREAM_ALARM;
				volumeToRestore = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
			}

			Intent phoneServiceIntent = new Intent(context, PhoneStateService.class);
			phoneServiceIntent.putExtra("state", state);
			phoneServiceIntent.putExtra("modeToRestore", streamToRestore);
			phoneServiceIntent.putExtra("volumeToRestore", volumeToRestore);
			phoneServiceIntent.putExtra("incoming_number", intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.startForegroundService(phoneServiceIntent);
			}
			else {
				context.startService(phoneServiceIntent);
			}
		} else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
			// An OFFHOOK with no prior RINGING, such as an outgoing call, also sets the flag, so a
			// RINGING during that call is ignored until IDLE.
			if (!ringing) {
				ringing = true;
			}
			broadcastState(context, state);
		} else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
			broadcastState(context, state);
			ringing = false;
		}
	}
}
