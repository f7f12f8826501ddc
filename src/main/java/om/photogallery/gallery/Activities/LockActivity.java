/*
 * Chooses which lock screen to show from the launching intent's extras and the stored lock type,
 * and places it in the mainLockFragment container. A stored pattern or PIN lock leads to
 * LockFragment or PinLockFragment. Setup requests lead to CreateWalletFragment, and with no usable
 * lock outside setup the activity hands over to SplashActivity and finishes. A forgot-password
 * link asks the stored security question, and a matching answer swaps in CreateWalletFragment so
 * that a new lock can be set.
 */
package om.photogallery.gallery.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import om.photogallery.gallery.R;
import om.photogallery.gallery.ViewIds;
import om.photogallery.gallery.Helper.PrefsHelper;
import om.photogallery.gallery.fileutils.ActivityExtensionsKt;
import om.photogallery.gallery.fileutils.ContextUtilsKt;
import om.photogallery.gallery.fragments.CreateWalletFragment;
import om.photogallery.gallery.fragments.LockFragment;
import om.photogallery.gallery.fragments.PinLockFragment;

public final class LockActivity extends AppCompatActivity {
    private HashMap viewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // it up.
        this.setTheme(ActivityExtensionsKt.getMyTheme(this));
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_lock);
        CoordinatorLayout mainContent = (CoordinatorLayout)this.findViewCached(ViewIds.main_content);
        Intrinsics.checkExpressionValueIsNotNull(mainContent, "main_content");
        ActivityExtensionsKt.updateTextColor(this, mainContent);
        ActivityExtensionsKt.updateBackgroundColor(this);
        ((FloatingActionButton)this.findViewCached(ViewIds.fab_next)).hide();
        // just_setup is false when the extra is absent and when it holds no boolean, since
        // getBooleanExtra falls back to false.
        boolean justSetup = false;
        if (this.getIntent().hasExtra("just_setup")) {
            justSetup = this.getIntent().getBooleanExtra("just_setup", false);
        }

        // The forgot-password handler captures justSetup, so it is wired only after the extra has
        // been read.
        this.setupForgotPassword(justSetup);
        // remove_lock counts only by its presence; its value is never read.
        boolean removeLock = this.getIntent().hasExtra("remove_lock");
        // true when the stored main lock is used rather than the gallery lock
        boolean isMainLock = false;
        CreateWalletFragment createWalletFragment;
        // setup_main_lock goes straight to creating a main lock and ignores any stored lock type.
        if (this.getIntent().hasExtra("setup_main_lock")) {
            createWalletFragment = CreateWalletFragment.Companion.newInstance(true, justSetup);
        } else {
            // With setup_lock present, isMainLock stays false and control falls through to the
            // CreateWalletFragment below.
            if (!this.getIntent().hasExtra("setup_lock")) {
                Context applicationContext = this.getApplicationContext();
                Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
                // The main lock type is read by default, and config_gallery_lock switches to the
                // gallery's own lockType key. A missing key yields the empty string, which matches
                // neither case below.
                String lockType = PrefsHelper.store.getString(applicationContext, "main_lockType", "");
                if (this.getIntent().hasExtra("config_gallery_lock")) {
                    Context galleryContext = this.getApplicationContext();
                    Intrinsics.checkExpressionValueIsNotNull(galleryContext, "applicationContext");
                    lockType = PrefsHelper.store.getString(galleryContext, "lockType", "");
                } else {
                    isMainLock = true;
                }

                // Each hash case is confirmed with equals, so only the exact strings patternLock
                // and pinLock select a lock fragment. Both return early, which leaves the
                // forgot-password link visible.
                switch(lockType.hashCode()) {
                    case -1669538597:
                        if (!lockType.equals("patternLock")) {
                            break;
                        }

                        Fragment lockFragment = LockFragment.factory.newInstance(isMainLock, justSetup, removeLock);
                        this.showFragment(lockFragment);
                        return;
                    case -568780704:
                        if (!lockType.equals("pinLock")) {
                            break;
                        }

                        Fragment pinLockFragment = PinLockFragment.FACTORY.newInstance(isMainLock, justSetup, removeLock);
                        this.showFragment(pinLockFragment);
                        return;
                }

                // No usable stored lock: outside setup the user is sent to SplashActivity and this
                // activity finishes; during setup a new lock is created instead.
                if (!justSetup) {
                    Intent intent = new Intent(this, SplashActivity.class);
                    this.startActivity(intent);
                    this.finish();
                    return;
                }
            }
            // Reached for setup_lock and for setup with no recognised stored type.
            createWalletFragment = CreateWalletFragment.Companion.newInstance(isMainLock, justSetup);
        }
        this.showFragment(createWalletFragment);
        // A lock that is being created has nothing to recover, so the forgot-password link is
        // hidden.
        this.hideForgotPassword();
    }

    /**
     * Same lazy id-to-view cache as EditActivity; a null lookup is stored, but it is searched
     * again on the next call.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    private final void hideForgotPassword() {
        TextView forgotPassword = (TextView)this.findViewCached(ViewIds.forgotPassword);
        Intrinsics.checkExpressionValueIsNotNull(forgotPassword, "forgotPassword");
        // GONE also frees the link's space in the layout, unlike INVISIBLE.
        forgotPassword.setVisibility(View.GONE);
    }

    /**
     * replace removes whatever fragment already occupies mainLockFragment, so after a correct
     * security answer only the new CreateWalletFragment remains.
     */
    private final void showFragment(Fragment fragment) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mainLockFragment, fragment);
        transaction.commit();
    }

    private final void setupForgotPassword(boolean justSetup) {
        ((TextView)this.findViewCached(ViewIds.forgotPassword)).setTextColor(ContextUtilsKt.getAdjustedTextColor(this));
        this.findViewCached(ViewIds.forgotPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                View view = LayoutInflater.from(LockActivity.this).inflate(R.layout.simple_edittext, null);
                Intrinsics.checkExpressionValueIsNotNull(view, "layout");
                final EditText editText = (EditText)view.findViewById(ViewIds.edit_text);
                editText.setHint("Answer here...");
                final String[] securityQuestions = LockActivity.this.getResources().getStringArray(R.array.array_security_questions);
                Intrinsics.checkExpressionValueIsNotNull(securityQuestions, "resources.getStringArray…array_security_questions)");
                final int questionIndex = PrefsHelper.store.getInt(LockActivity.this, "security_question", 0);
                final String securityAnswer = PrefsHelper.store.getString(LockActivity.this,"security_answer", "");
                // An out-of-range stored question index falls back to the first question; with
                // three questions, a stored index of 5 shows question 0.
                String securityQuestion = securityQuestions[securityQuestions.length > questionIndex ? questionIndex : 0];
                AlertDialog.Builder builder = (new AlertDialog.Builder(LockActivity.this)).setTitle("Enter Answer");
                builder.setMessage(securityQuestion);
                builder.setView(view);
                // The positive button gets no listener here because a builder listener would close
                // the dialog on every click. The real handler is attached in onShow so that a
                // wrong answer keeps the dialog open.
                builder.setPositiveButton("OK", null);
                builder.setNegativeButton("Cancel", DismissClickListener.INSTANCE);
                final AlertDialog dialog = builder.create();
                Intrinsics.checkExpressionValueIsNotNull(dialog, "dialogBuilder.create()");
                // getButton returns the dialog's button only once the dialog is shown, which is
                // why the listener is installed from onShow.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public final void onShow(DialogInterface dialogInterface) {
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View it) {
                                EditText answerText = editText;
                                Intrinsics.checkExpressionValueIsNotNull(answerText, "editText");
                                CharSequence answer = answerText.getText();
                                // An empty answer is rejected without comparing; otherwise the
                                // text must equal the stored answer exactly, case included.
                                boolean rejected = answer == null || answer.length() == 0;
                                if (!rejected) {
                                    answerText = editText;
                                    Intrinsics.checkExpressionValueIsNotNull(answerText, "editText");
                                    rejected = !Intrinsics.areEqual(answerText.getText().toString(), securityAnswer);
                                    if (!rejected) {
                                        dialogInterface.dismiss();
                                        // The new lock is a main lock unless the activity was
                                        // opened to configure the gallery lock.
                                        CreateWalletFragment createWalletFragment = CreateWalletFragment.Companion.newInstance(!LockActivity.this.getIntent().hasExtra("config_gallery_lock"),  justSetup);
                                        LockActivity.this.showFragment(createWalletFragment);
                                        LockActivity.this.hideForgotPassword();
                                        return;
                                    }
                                }

                                EditText inputText = editText;
                                Intrinsics.checkExpressionValueIsNotNull(inputText, "editText");
                                // A rejected answer clears the field and changes the hint, leaving
                                // the dialog open for another try.
                                inputText.getText().clear();
                                inputText = editText;
                                Intrinsics.checkExpressionValueIsNotNull(inputText, "editText");
                                inputText.setHint("Try again!");
                            }
                        });
                    }
                });
                dialog.show();
            }
        });
    }
}
