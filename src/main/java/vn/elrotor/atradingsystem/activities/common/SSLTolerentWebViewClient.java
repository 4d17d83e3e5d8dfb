/*
 * Handles SSL certificate errors in a WebView by showing a dialog that describes the error and
 * asks the user whether to continue. Continuing resumes the load; cancelling aborts it and closes
 * the hosting activity.
 */
package vn.elrotor.atradingsystem.activities.common;

import android.app.Activity;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.widgets.dialogs.DialogAction;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

public class SSLTolerentWebViewClient extends WebViewClient
{

    /**
     * Used to read strings, host the dialog and finish the screen on cancel.
     */
    private Activity activity;

    public SSLTolerentWebViewClient(Activity activity)
    {
        this.activity = activity;

    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error)
    {
        // Generic message kept for any primary error not matched below.
        String message = activity.getString(R.string.ssl_cer_err);

        // Only the primary error picks the message; any other errors carried by the SslError are
        // not described.
        switch (error.getPrimaryError())
        {
            case SslError.SSL_UNTRUSTED:
            {
                message = activity.getString(R.string.ssl_cer_auth_not_trusted);
            }

            break;

            case SslError.SSL_EXPIRED:
            {
                message = activity.getString(R.string.ssl_cer_exprired);
            }

            break;

            case SslError.SSL_IDMISMATCH:
            {
                message = activity.getString(R.string.ssl_host_mismatch);
            }

            break;

            case SslError.SSL_NOTYETVALID:
            {
                message = activity.getString(R.string.ssl_cer_not_valid);
            }

            break;
        }

        // Every message ends with the prompt asking whether to continue anyway.
        message += " " + activity.getString(R.string.ssl_continue_anyway);

        // Let the user decide whether to proceed despite the certificate error
        StandardDialog.StandardDialogBuilder builder = new StandardDialog.StandardDialogBuilder(activity);
        builder.setMessage(message);
        // Proceed lets the WebView load the page despite the certificate error.
        builder.onPositive(new StandardDialog.ButtonCallback()
        {
            @Override
            public void onClick(StandardDialog dialog, DialogAction which)
            {
                handler.proceed();
            }
        });
        // Cancel aborts the load, then finishes the activity that hosts the WebView.
        builder.onNegative(new StandardDialog.ButtonCallback()
        {
            @Override
            public void onClick(StandardDialog dialog, DialogAction which)
            {
                handler.cancel();
                activity.finish();
            }
        });

        builder.show();
    }
}
