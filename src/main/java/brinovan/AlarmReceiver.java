/*
 * Starts MyLocationService when the received broadcast's action is "LOCATION_CLOCK" and stops it
 * when the action is "LOCATION_STOP". Any other action is ignored.
 */
package brinovan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import utils.L;

/**
 * 广播接收者
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // One explicit intent serves both branches, because stopService finds the running service
        // by its component.
        Intent serviceIntent = new Intent(context, MyLocationService.class);
        if(intent.getAction().equals("LOCATION_CLOCK")) {

            L.d("--->>>   onReceive  LOCATION_CLOCK");
            context.startService(serviceIntent);

        }else if(intent.getAction().equals("LOCATION_STOP")){

           L.d("--->>>   onReceive  LOCATION_STOP");
            context.stopService(serviceIntent);

        }
    }
}
