/*
 * Dispatches task messages: 1 delivers params[0] as the result, 2 passes all params to
 * onProgressUpdate2, and 3 calls onCancelled. Other codes are ignored.
 */
package com.philips.cl.insight;

import android.os.Handler;
import android.os.Message;

class TaskMessageHandler extends Handler {
	
	public void handleMessage(Message msg) {
	    TaskMessage taskmessage = (TaskMessage)msg.obj;
	    switch(msg.what) {
	    case 1:
	        BackgroundTask.deliverResult(taskmessage.task, taskmessage.params[0]);
	        break;
	    case 2:
	        taskmessage.task.onProgressUpdate2(taskmessage.params);
	        break;
	    case 3:
	        taskmessage.task.onCancelled();
	        break;
	    default:
	    	break;
	    }
	}
}
