/*
 * Loads the user's table reservation records in the background and keeps the most recent non-null
 * response in a static cache that other code can read without a new request. getTableRecords
 * builds a ConnectionManager.GeneralAsyncTask from the endpoint given by Configure and the
 * uuid-only GetTableRecordParams, then starts it. The task's onPostExecute updates the cache first
 * and then reports success or failure through GetTableRecordCallback. State is static, so all
 * callers share one cache and one task reference.
 */
package com.renridor.api;

import android.content.Context;

import com.renridor.Configure;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ApiDataManager {
    /**
     * Holds the task from the latest getTableRecords call; each new call replaces it.
     */
    static ConnectionManager.GeneralAsyncTask mGetTableRecordsTask;

    /**
     * Null until a response arrives; a response whose status is not ok still replaces it.
     */
    static ApiResultClass.GetTableReservationResult mGetTableReservationResult;

    public static ApiResultClass.GetTableReservationResult getCachedTableRecord(){
        return mGetTableReservationResult;
    }

    public static void getTableRecords(GetTableRecordCallback callback, Context context){
        // The anonymous TypeToken subclass keeps the generic result type at runtime, so the task
        // can parse the JSON into GetTableReservationResult.
        Type type = new TypeToken<ApiResultClass.GetTableReservationResult>(){}.getType();
        mGetTableRecordsTask = new ConnectionManager.GeneralAsyncTask<ApiResultClass.GetTableReservationResult>(Configure.getTableReservationRecord(), new ApiResultClass.GetTableRecordParams(context), type){
            @Override
            public void onPostExecute(ApiResultClass.GetTableReservationResult getTableReservationResult) {
                super.onPostExecute(getTableReservationResult);
                // Cached before the status check, so an error response also becomes the cached
                // record.
                if (getTableReservationResult != null){
                    mGetTableReservationResult = getTableReservationResult;
                }
                if(getTableReservationResult != null && getTableReservationResult.isStatusOK()) {
                    if (callback != null) {
                        callback.onGetRecordSuccess(getTableReservationResult);
                    }
                }
                else{
                    // Failure passes the server errorMsg only when it is non-empty; a null result,
                    // or an empty or missing message, gives onGetRecordFailed(null). The callback
                    // may be null, and then the result is only cached.
                    if(getTableReservationResult != null && getTableReservationResult.errorMsg != null && getTableReservationResult.errorMsg.length() > 0){
                        if (callback != null) {
                            callback.onGetRecordFailed(getTableReservationResult.errorMsg);
                        }
                    }
                    else {
                        if (callback != null) {
                            callback.onGetRecordFailed(null);
                        }
                    }
                }
            }
        };
        mGetTableRecordsTask.exec();
    }

    public interface GetTableRecordCallback{
        void onGetRecordSuccess(ApiResultClass.GetTableReservationResult result);
        void onGetRecordFailed(String error);
    }

}
