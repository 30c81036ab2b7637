/*
 * An RxJava Observer for raw string API responses, tied to one BaseActivity. Each response closes
 * the shared progress dialog and, if its parsed status is not "ok", throws an APIException built
 * from ResponseParser's errorCode and errorMsg. onError picks a dialog by error code: "99" leads
 * to logout, "50" shows maintenance, any other code shows the message, and failures not thrown by
 * onNext show a no-network notice. dontShowErrorDialog must be called before an error arrives to
 * hide the optional dialogs.
 */
package com.renridor.api;

import android.content.Intent;

import com.renridor.R;
import com.renridor.activities.MainActivity;
import com.renridor.base.BaseActivity;
import com.renridor.dialog.DialogOnClickListener;
import com.renridor.dialog.MaintenanceDialogFragment;
import com.renridor.dialog.ProgressDialogSingleton;
import com.renridor.dialog.SimpleDialogFragment;
import com.renridor.utils.DialogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class CEHLObserver implements Observer<String> {
    private BaseActivity activity;
    private boolean showErrorDialog = true;
    /**
     * Set just before onNext throws, so that onError casts the throwable to APIException.
     */
    private boolean expectedThrow = false;

    public CEHLObserver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Hands the subscription to the activity's composite so the activity can dispose it.
        activity.addToCompositeDisposable(d);
    }

    @Override
    public void onNext(String response) {
        // Dismissed before the status check, so the progress dialog closes for both ok and error
        // responses.
        ProgressDialogSingleton.instance().dismiss();
        // Compares the parsed status exactly with "ok", unlike BaseResult.isStatusOK, which
        // ignores case.
        if(!ResponseParser.parseStatus(response).equals("ok")) {
            String errorCode = ResponseParser.parseErrorCode(response);
            String errorMsg = ResponseParser.parseErrorMsg(response);
            expectedThrow = true;
            throw new APIException(errorCode, errorMsg, response);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (expectedThrow) {
            APIException exception = (APIException) e;
            // Code "99" shows the session-expired dialog. Code "50" shows the maintenance dialog
            // even after dontShowErrorDialog.
            if (exception.getErrorCode().equals("99")) {
                if (showErrorDialog) {
                    showSessionExpiredDialog(exception);
                }
            } else if (exception.getErrorCode().equals("50")) {
                showMaintenanceDialog(exception);
            } else {
                if (showErrorDialog) {
                    DialogUtils.fastShowNormalTextSimpleDialog(activity, exception.getErrorMessage());
                }
            }
        } else {
            // Any other throwable is reported as no network, when dialogs are enabled.
            ProgressDialogSingleton.instance().dismiss();
            if (showErrorDialog) {
                // Any exception thrown while showing the no-network dialog is swallowed, so
                // onError itself does not throw.
                try {
                    DialogUtils.fastShowNormalTextSimpleDialog(activity, activity.getString(R.string.dialog_no_network));
                } catch (Exception ex) {
                }
            }
        }
    }

    @Override
    public void onComplete() {
        ProgressDialogSingleton.instance().dismiss();
    }

    /**
     * Turns off the session-expired, generic error and no-network dialogs, but not the maintenance
     * one.
     */
    public void dontShowErrorDialog() {
        showErrorDialog = false;
    }

    private void showSessionExpiredDialog(APIException exception) {
        // The dialog cannot be cancelled. Its positive button logs out, then starts MainActivity
        // in a new cleared task with reopen_login=true; the negative button does nothing.
        new SimpleDialogFragment.Builder().setNormalText(exception.getErrorMessage()).isNotCancellable()
                .setButtonListeners(new DialogOnClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        activity.logout();
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("reopen_login", true);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }
                }).build().show(activity.getSupportFragmentManager(), "Session Expired");
    }

    private void showMaintenanceDialog(APIException exception) {
        // Shows the server message in a MaintenanceDialogFragment, tagged "Server Maintenance".
        MaintenanceDialogFragment dialog = MaintenanceDialogFragment.newInstance(exception.getErrorMessage());
        dialog.show(activity.getSupportFragmentManager(), "Server Maintenance");
    }
}
