/*
 * Login screen that takes an access code and runs an account diff update task with it. On success
 * it leaves the screen and opens the content page in my-event mode. On failure it shows a toast.
 */
package com.elvato.newbabylon.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elvato.newbabylon.R;
import com.elvato.newbabylon.tasks.DiffUpdateTask;
import com.elvato.newbabylon.utils.ViewUtils;

public class LoginActivity extends BaseActivity
{
    private EditText editText;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        setActionBarTitle(getString(R.string.login));
        final Button logIn = (Button) findViewById(R.id.log_in);
        logIn.setOnClickListener(mOnClickListener);
        // Loads the font from assets, where the other screens load the same file.
        logIn.setTypeface(Typeface.createFromAsset(getAssets(), "KnockoutHTF47Bantamweight.ttf"));
        editText = (EditText) findViewById(R.id.code);

        progressDialog = new ProgressDialog(this);
        // Cannot be cancelled, so it stays on screen until the task's onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            onOptionItemSelected(item);
        }
        return true;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String code = editText.getText().toString();
            // The code needs at least 4 characters, so "abc" gets the more-symbols toast and
            // starts no task.
            if (code.length() > 3) {
                ViewUtils.hideSoftKeyboard(LoginActivity.this);
                progressDialog.show();

                // The anonymous subclass adds UI handling after the task's own onPostExecute logic
                // runs.
                new DiffUpdateTask(LoginActivity.this,
                        false, DiffUpdateTask.DIFF_UPDATE_ACCOUNT, code) {
                    @Override
                    protected void onPostExecute(Boolean result) {
                        super.onPostExecute(result);
                        if (result) {
                            // Goes back from the login screen first, then opens the my-event
                            // content page.
                            onBackPressed();
                            startActivityForResult(new Intent(LoginActivity.this, ContentPageActivity.class)
                                    .putExtra("mode", ContentPageActivity.MODE_MY_EVENT), 0);
                        } else {
                            Toast.makeText(LoginActivity.this, R.string.key_fail, Toast.LENGTH_SHORT).show();
                        }
                        // Dismissed on both success and failure.
                        progressDialog.dismiss();
                    }
                }.safeExecute();



            } else {
                Toast.makeText(LoginActivity.this, R.string.more_symbols, Toast.LENGTH_SHORT).show();
            }
        }
    };

}
