/*
 * Pushes the app's timer to the cloud and, depending on timestamps or a server flag, overwrites
 * the stored timer with the server's copy. sync() reads the local timers, posts the first one (or
 * a fresh default if none are stored) and blocks on a Volley future for the reply.
 * createTimerFromJSONObject then asks shouldUpdateLocalTimerFromServer whether the server copy
 * wins, and if it does, copies the server fields onto the stored timer and saves it. The outcome
 * goes to the optional delegate, which must be set through setDelegate before sync() to receive
 * finished or finishedWithError.
 */
package com.quabelor.enterprise.cloud.sync;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.cloud.api.TTEJsonObjectRequest;
import com.quabelor.enterprise.cloud.sync.listeners.TTSyncTimerListener;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTTimer;
import com.quabelor.enterprise.db.model.enums.TimerState;
import com.quabelor.enterprise.db.model.sync.TTCloudSyncable;
import com.quabelor.enterprise.utils.TTEUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class TTSyncTimerOperation {

	public final String TAG = "TTSyncObjectsOperation";

	private RequestQueue queue;
	private String apiUrl;
	private String entityName;
	private DateFormat dateFormatterForImport;
	/**
	 * The pattern matches a literal Z, so no zone is read from the text; the constructor sets this
	 * formatter to UTC so such stamps are read as UTC and not as device-local time.
	 */
	private DateFormat dateFormatterForImportUTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
	private DateFormat dateFormatterForExport;
	private List<DateFormat> dateFormatters;
	private Date syncStartOnClient;
	private TTCloudSyncable datasource;
	private TTSyncTimerListener delegate;
	
	public TTSyncTimerOperation(RequestQueue queue, String entityName, String apiUrl, TTCloudSyncable datasource, DateFormat dateFormatterForImport, DateFormat dateFormatterForExport)
	{
		this.queue = queue;
		this.entityName = entityName;
		this.apiUrl = apiUrl;
		this.dateFormatterForImport = dateFormatterForImport;
		this.dateFormatterForExport = dateFormatterForExport;
		this.dateFormatters = Arrays.asList(dateFormatterForExport, dateFormatterForImport);
		this.datasource = datasource;
		this.dateFormatterForImportUTC.setTimeZone(TimeZone.getTimeZone("UTC"));

	}
		
	public void setDelegate(TTSyncTimerListener delegate)
	{
		this.delegate = delegate;
	}
		
	/**
	 * Blocks the calling thread for up to 180 seconds. If it runs on the thread that delivers this
	 * queue's responses, the reply cannot arrive before the timeout.
	 */
	public void sync() throws TTSyncException
	{
		String errorMessage = null;

		try 
		{
			List<TTTimer> timers = TTDAO.getInstance().getAllTimers();
			// With no stored timer, a default one is added so the server still receives a timer to
			// reconcile against.
			if(timers.size() == 0)
			{
				// create new one with default values
				TTTimer timer = new TTTimer();
				timers.add(timer);				
			}		
			if(timers.size() > 0) 
			{
				// send first timer
				JSONObject jsonObjectLocalTimer = new JSONObject();
				JSONObject jsonObjectTimer = timers.get(0).dictionaryForJSON();
				jsonObjectLocalTimer.put("timer", jsonObjectTimer);

				TTLog.i(TAG, "TIMER_SYNC about to send timer to server: " + jsonObjectTimer.toString());
				
				RequestFuture<JSONObject> future = RequestFuture.newFuture();
				// The same future serves as both the success and the error listener, so a network
				// or HTTP error comes out as an exception from get() below.
				TTEJsonObjectRequest request = new TTEJsonObjectRequest(
						Request.Method.POST, TTEUtil.getCloudBaseUrl()+"api_timer",
						jsonObjectLocalTimer, future, future);
				queue.add(request);
				try {
					JSONObject response = future.get(180, TimeUnit.SECONDS);
					TTLog.i("response", response.toString(4));
					// The value under "timer" is handed on as a wrapper. createTimerFromJSONObject
					// reads the fields from a nested "timer" inside it and reads an optional
					// forceUpdateLocalTimer flag beside it.
					jsonObjectTimer = response.getJSONObject("timer");
					TTLog.i(TAG, "TIMER_SYNC response " + jsonObjectTimer.toString(4));
					createTimerFromJSONObject(jsonObjectTimer);
					// completed at the end of this method
					
				} catch (Exception e) {
					// Request, timeout and parse failures are only logged, so execution still
					// reaches completeAndCallDelegate and the delegate is told finished, not
					// finishedWithError.
					e.printStackTrace();
					TTLog.e(TAG, "ERROR: "+e.getMessage());
				}
			}
			
			completeAndCallDelegate();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			errorMessage = e.getMessage();
			
			// Only failures outside the request's own try land here, such as reading the local
			// timers or building the JSON.
			stopWithError(errorMessage);
		}
	}
	
	/**
	 * The first stored timer is reset and refilled, so no second timer is added. Null fields keep
	 * their reset values. Project, client and task names become "" when they are null or empty.
	 * startDate and created_at are parsed with the import formatter, and updated_at with the UTC
	 * one. Any failure while copying is logged and skips the save, so storage keeps the previous
	 * timer.
	 */
	private void createTimerFromJSONObject(JSONObject jsonObjectLocalTimer) throws JSONException {
		if(shouldUpdateLocalTimerFromServer(jsonObjectLocalTimer)) {
			TTLog.i(TAG, "TIMER_SYNC will use timer from server");
			List<TTTimer> timers = TTDAO.getInstance().getAllTimers();
			TTTimer timer = null;
			if(timers.size() > 0) {
				timer = timers.get(0);
				timer.reset();
			} else {
				timer = new TTTimer();
			}
			
			// This read is outside the inner try, so a missing nested "timer" throws JSONException
			// back to sync(), where it is logged.
			JSONObject jsonObjectTimer = jsonObjectLocalTimer.getJSONObject("timer");

			try {
				
				if(!jsonObjectTimer.isNull("uniqueIdentifier"))
					timer.setUniqueIdentifier(jsonObjectTimer.getString("uniqueIdentifier"));
				
				if(!jsonObjectTimer.isNull("state"))
					timer.setState(TimerState.getForValue(jsonObjectTimer.getInt("state")));
				
				if(!jsonObjectTimer.isNull("secondsPaused"))
					timer.setSecondsPaused(jsonObjectTimer.getInt("secondsPaused"));
				
				if(!jsonObjectTimer.isNull("secondsWorked")) 
					timer.setSecondsWorked(jsonObjectTimer.getInt("secondsWorked"));
				
				if(!jsonObjectTimer.isNull("projectName") && jsonObjectTimer.getString("projectName").length() > 0)
					timer.setProjectName(jsonObjectTimer.getString("projectName"));
				else
					timer.setProjectName("");
				
				if(!jsonObjectTimer.isNull("clientName") && jsonObjectTimer.getString("clientName").length() > 0)
					timer.setClientName(jsonObjectTimer.getString("clientName"));
				else
					timer.setClientName("");
				
				if(!jsonObjectTimer.isNull("taskName") && jsonObjectTimer.getString("taskName").length() > 0)
					timer.setTaskName(jsonObjectTimer.getString("taskName"));
				else
					timer.setTaskName("");
				
				if(!jsonObjectTimer.isNull("clientColor")) {
					jsonObjectTimer.getString("clientColor").length();
				}

				if(!jsonObjectTimer.isNull("note"))
					timer.setNote(jsonObjectTimer.getString("note"));
								
				if(!jsonObjectTimer.isNull("latitude"))
					timer.setLatitude(jsonObjectTimer.getString("latitude"));
				
				if(!jsonObjectTimer.isNull("longitude"))
					timer.setLongitude(jsonObjectTimer.getString("longitude"));
				
				if(!jsonObjectTimer.isNull("latitude1"))
					timer.setLatitude1(jsonObjectTimer.getString("latitude1"));
				
				if(!jsonObjectTimer.isNull("longitude1"))
					timer.setLongitude1(jsonObjectTimer.getString("longitude1"));
				
				if(!jsonObjectTimer.isNull("currency")) {
					jsonObjectTimer.getString("currency").length();
				}
				
				jsonObjectTimer.isNull("showHourRate");

				if(!jsonObjectTimer.isNull("startDate") && jsonObjectTimer.getString("startDate").length() > 0)
					timer.setStartDate(dateFormatterForImport.parse(jsonObjectTimer.getString("startDate")));
								
				if(!jsonObjectTimer.isNull("created_at") && jsonObjectTimer.getString("created_at").length() > 0)
					timer.setCreatedAt(dateFormatterForImport.parse(jsonObjectTimer.getString("created_at")));
								
				if(!jsonObjectTimer.isNull("updated_at") && jsonObjectTimer.getString("updated_at").length() > 0)
					timer.setUpdatedAt(dateFormatterForImportUTC.parse(jsonObjectTimer.getString("updated_at")));

				if(!jsonObjectTimer.isNull("tags") && jsonObjectTimer.getString("tags").length() > 0)
					timer.setTags(jsonObjectTimer.getString("tags"));
				
				TTDAO.getInstance().saveOrUpdate(timer);
				

			} catch (Exception e) {
				TTLog.e(TAG, "can't update local timer from server time: "+e);
			}		
		}
	}

	/**
	 * Starts at true, so the server copy wins when there is no local timer, when
	 * forceUpdateLocalTimer is true, or when an exception occurs before a decision. With a remote
	 * updated_at, the local timer is kept only when its updated_at is strictly later: local
	 * 10:00:05 against remote 10:00:00 gives false, and equal times give true. A null remote
	 * updated_at gives false.
	 */
	private boolean shouldUpdateLocalTimerFromServer(JSONObject jsonObjectLocalTimer) {
		boolean shouldUpdate = true;
		List<TTTimer> timers = TTDAO.getInstance().getAllTimers();
		if(timers.size() == 0) {
			TTLog.i(TAG, "TIMER_SYNC no local timer");
		} else {
			TTTimer localTimer = timers.get(0);
			
			try {
				
				if(!jsonObjectLocalTimer.isNull("forceUpdateLocalTimer") && jsonObjectLocalTimer.getBoolean("forceUpdateLocalTimer")) {
					TTLog.i(TAG, "TIMER_SYNC force update from server");
					return true;
				}
				
				JSONObject jsonObjectRemoteTimer = jsonObjectLocalTimer.getJSONObject("timer");

				if(!jsonObjectRemoteTimer.isNull("updated_at")) {
					// created_at must be present whenever updated_at is. A missing or unparsable
					// value throws, and the check then returns the default true.
					Date remoteCreationDate = dateFormatterForImportUTC.parse( jsonObjectRemoteTimer.getString("created_at") );
					Date remoteTimerUpdatedAt = dateFormatterForImportUTC.parse( jsonObjectRemoteTimer.getString("updated_at") );
					TTLog.i(TAG, "TIMER_SYNC LOCAL: "+localTimer.getCreatedAt()+", "+localTimer.getUpdatedAt());
					TTLog.i(TAG, "TIMER_SYNC REMOTE "+remoteCreationDate+", "+remoteTimerUpdatedAt);
					
					TTLog.i(TAG, "TIMER_SYNC remoteTimerUpdatedAt: "+remoteTimerUpdatedAt);
					if(remoteTimerUpdatedAt != null) {
						if(localTimer.getUpdatedAt().after(remoteTimerUpdatedAt)) {
							TTLog.i(TAG, "TIMER_SYNC local updated_at after server updated_at: "+localTimer.getUpdatedAt()+" > "+remoteTimerUpdatedAt);
							shouldUpdate = false;
						} else {
							shouldUpdate = true;
						}
					} else {
						TTLog.i(TAG, "TIMER_SYNC remote updated_at is null");
						shouldUpdate = false;
					}
				} else {
					TTLog.i(TAG, "TIMER_SYNC remote updated_at is null");
					shouldUpdate = false;
				}
			} catch (Exception e) {
				TTLog.e(TAG, "Can't parse remote Timer JSON: "+e);
			}

		} 
		return shouldUpdate;
	}

	private void completeAndCallDelegate()
	{
		if(delegate != null)
			delegate.finished();

	}

	/**
	 * With a delegate, the message is reported and then TTSyncException is thrown to the caller of
	 * sync(). Without a delegate, the failure is only logged and sync() returns normally.
	 */
	private void stopWithError(String message) throws TTSyncException
	{
		if(delegate != null)
		{
			delegate.finishedWithError(message);
			throw new TTSyncException(message);			
		}
		else
		{
			TTLog.w(TAG, "delegate not defined");
		}
	}
	
	
}
