/*
 * Walks the user through setting up a wallet lock. Typing a security answer enables the pattern
 * and PIN buttons, and either button saves the answer and question index, then animates the root
 * ConstraintLayout into constraints loaded from a placeholder layout. A finished PIN, or the same
 * pattern drawn twice, shows the host activity's next button. Clicking it stores the lock type and
 * code under keys picked by mainLock, then navigates. The back arrow or the hardware back key
 * restores the captured default constraints and clears any entry.
 */
package om.photogallery.gallery.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager

import com.andrognito.patternlockview.PatternLockView
import com.andrognito.patternlockview.listener.PatternLockViewListener
import com.andrognito.patternlockview.utils.PatternLockUtils
import com.andrognito.pinlockview.IndicatorDots
import com.andrognito.pinlockview.PinLockListener
import com.andrognito.pinlockview.PinLockView
import com.google.android.material.floatingactionbutton.FloatingActionButton

import om.photogallery.gallery.Activities.SplashActivity
import om.photogallery.gallery.Activities.WalletActivity
import om.photogallery.gallery.R
import om.photogallery.gallery.ViewIds
import om.photogallery.gallery.Helper.PrefsHelper
import om.photogallery.gallery.config.getScreenWidth
import om.photogallery.gallery.fileutils.ContextUtilsKt.getAdjustedTextColor
import om.photogallery.gallery.fileutils.ContextUtilsKt.logException

class CreateWalletFragment : Fragment() {


    /**
     * Tracks whether fab_next is hidden. It starts false so the first hideNextButton call really
     * hides it.
     */
    private var nextHidden = false
    /**
     * Set to "patternLock" or "pinLock" by the chosen button and saved as the lock type when the
     * next button is clicked.
     */
    private lateinit var currentLock: String
    private val tag = "CreateWalletFragment"
    private var mainLock = false
    private var justSetup = false
    private val defaultSet = ConstraintSet()
    private val patternSet = ConstraintSet()
    private val pinSet = ConstraintSet()
    /**
     * Compared by reference in the key listener to tell whether a lock layout is on screen.
     */
    private var activeSet = defaultSet
    /**
     * Holds the first pattern drawn. Empty means the next completed pattern is the first attempt.
     */
    var enteredCode = ""
    val transition = AutoTransition().apply { interpolator = OvershootInterpolator() }

    companion object {
        /**
         * These keys are read back in onViewCreated.
         */
        fun newInstance(showMain: Boolean, justSetup: Boolean): CreateWalletFragment {
            return CreateWalletFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("is_main_lock", showMain)
                    putBoolean("just_setup", justSetup)
                }
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without arguments both flags stay false, so navigateNext opens WalletActivity.
        if (arguments != null && context != null) {
            mainLock = requireArguments().getBoolean("is_main_lock")
            justSetup = requireArguments().getBoolean("just_setup")
        }
        hideNextButton()
        setupViews(view)

        activity?.let {
            val properTextColor = getAdjustedTextColor(it)
            view.findViewById<PatternLockView>(ViewIds.pattern_lock_view).setNormalStateColor(properTextColor)
            view.findViewById<PinLockView>(ViewIds.pin_lock_view).setTextColor(properTextColor)
        }

        // Both lock buttons are enabled only while the answer field holds at least one character.
        requireView().findViewById<EditText>(ViewIds.security_answer).addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                    if (charSequence != null && charSequence.isNotEmpty()) {
                        requireView().findViewById<Button>(ViewIds.btnPinLock).isEnabled = true
                        requireView().findViewById<Button>(ViewIds.btnPatternLock).isEnabled = true
                    } else {
                        requireView().findViewById<Button>(ViewIds.btnPinLock).isEnabled = false
                        requireView().findViewById<Button>(ViewIds.btnPatternLock).isEnabled = false
                    }

                }

                override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(editable: Editable?) {}
            })

        // The answer is saved before switching layouts, and the next button is hidden in case an
        // earlier entry had shown it.
        requireView().findViewById<Button>(ViewIds.btnPatternLock).setOnClickListener {
                activeSet = patternSet
                currentLock = "patternLock"
                saveSecurityAnswer()
                hideNextButton()
                val root = requireView().findViewById<ConstraintLayout>(ViewIds.rootConstraintLayout);
                // beginDelayedTransition must come before applyTo so that the constraint change is
                // animated.
                TransitionManager.beginDelayedTransition(root, transition)
                patternSet.applyTo(root)
            }

        requireView().findViewById<Button>(ViewIds.btnPinLock).setOnClickListener {
                activeSet = pinSet
                currentLock = "pinLock"
                saveSecurityAnswer()
                hideNextButton()
                val root = requireView().findViewById<ConstraintLayout>(ViewIds.rootConstraintLayout);
                TransitionManager.beginDelayedTransition(root, transition);
                pinSet.applyTo(root)
            }

        requireView().findViewById<ImageView>(ViewIds.btnBack).setOnClickListener {
            // handle back button click
            resetLockViews()
        }

        // Ties the indicator dots to the PIN view so each digit entered is shown as a dot.
        requireView().findViewById<ConstraintLayout>(ViewIds.rootConstraintLayout).findViewById<PinLockView>(ViewIds.pin_lock_view)
            .attachIndicatorDots(requireView().findViewById<ConstraintLayout>(ViewIds.rootConstraintLayout).findViewById<IndicatorDots>(ViewIds.indicator_dots))
        requireView().findViewById<ConstraintLayout>(ViewIds.rootConstraintLayout).findViewById<PinLockView>(ViewIds.pin_lock_view).pinLockListener =
            object : PinLockListener {
                // Only a full PIN shows the next button; any change or clearing hides it again, so
                // a partial PIN can't be saved.
                override fun onComplete(pin: String?) {
                    setupNextButton(pin)
                }

                override fun onEmpty() {
                    hideNextButton()
                }

                override fun onPinChange(pinLength: Int, intermediatePin: String?) {
                    hideNextButton()
                }
            }

        // Makes the pattern grid square, with its side equal to the screen width cached in
        // ScreenUtilsKt.
        view.findViewById<PatternLockView>(ViewIds.pattern_lock_view).layoutParams =
            RelativeLayout.LayoutParams(getScreenWidth(), getScreenWidth())

        requireView().findViewById<ConstraintLayout>(ViewIds.rootConstraintLayout).findViewById<PatternLockView>(ViewIds.pattern_lock_view)
            .addPatternLockListener(object : PatternLockViewListener {
                override fun onComplete(pattern: MutableList<PatternLockView.Dot>?) {
                    // Two-step confirmation: the first pattern is stored and the user is asked to
                    // repeat it. A later one is compared as a string. A mismatch empties
                    // enteredCode, so the following draw starts over, and marks the view WRONG; a
                    // match shows the next button with the stored code.
                    if (enteredCode == "") {
                        enteredCode =
                            PatternLockUtils.patternToString(requireView().findViewById<ConstraintLayout>(ViewIds.rootConstraintLayout).findViewById<PatternLockView>(ViewIds.pattern_lock_view), pattern)
                        Toast.makeText(context, "One More Time!", Toast.LENGTH_SHORT).show()
                    } else {
                        if (enteredCode != PatternLockUtils.patternToString(requireView().findViewById<ConstraintLayout>(ViewIds.rootConstraintLayout).findViewById<PatternLockView>(ViewIds.pattern_lock_view), pattern)) {
                            enteredCode = ""
                            requireView().findViewById<ConstraintLayout>(ViewIds.rootConstraintLayout).findViewById<PatternLockView>(ViewIds.pattern_lock_view).setViewMode(PatternLockView.PatternViewMode.WRONG)
                            Toast.makeText(context, "wrong", Toast.LENGTH_SHORT).show()
                            Toast.makeText(context, "Try Again!", Toast.LENGTH_LONG).show()
                        } else {
                            setupNextButton(enteredCode)
                            Toast.makeText(context, "correct", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                override fun onCleared() {
                    hideNextButton()
                }
                override fun onProgress(progressPattern: MutableList<PatternLockView.Dot>?) {}
                // Starting a new pattern hides the next button until the confirmation passes
                // again.
                override fun onStarted() {
                    hideNextButton()
                }
            })
    }

    /**
     * Returns to the captured default constraints, empties enteredCode so pattern confirmation
     * restarts, and clears both lock views.
     */
    private fun resetLockViews() {
        defaultSet.applyTo(requireView().findViewById<ConstraintLayout>(ViewIds.rootConstraintLayout))
        val rootLayout = requireView().findViewById<ConstraintLayout>(ViewIds.rootConstraintLayout)
        TransitionManager.beginDelayedTransition(rootLayout, transition)
        activeSet = defaultSet
        hideNextButton()
        enteredCode = ""
        rootLayout.findViewById<PinLockView>(ViewIds.pin_lock_view).resetPinLockView()
        rootLayout.findViewById<PatternLockView>(ViewIds.pattern_lock_view).clearPattern()
    }

    /**
     * Does nothing when already hidden. Removing the click listener stops an earlier lockCode from
     * being saved. If the activity or button is missing, the flag stays unchanged.
     */
    private fun hideNextButton() {
        if (!nextHidden) {
            activity?.findViewById<FloatingActionButton>(R.id.fab_next)?.let {
                it.hide()
                nextHidden = true
                it.setOnClickListener(null)
            }
        }
    }

    /**
     * Failures are logged under this fragment's tag rather than thrown.
     */
    private fun hideKeyboard(context: Context, view: View?) {
        try {
            val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (view != null) {
                inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
            }
        } catch (e: Exception) {
            logException(tag, 184, e)
        }
    }

    /**
     * justSetup wins over mainLock. A just-finished setup goes back, the main lock restarts at
     * SplashActivity and finishes this activity, and otherwise WalletActivity opens on top.
     */
    private fun navigateNext(activity: FragmentActivity) {
        if (justSetup) {
            activity.onBackPressed()
        } else if (mainLock) {
            startActivity(Intent(activity, SplashActivity::class.java))
            activity.finish()
        } else {
            startActivity(Intent(activity, WalletActivity::class.java))
        }
    }

    /**
     * The question is stored as the spinner's selected position and the answer is stored trimmed.
     */
    private fun saveSecurityAnswer() {
        activity?.let {
            Toast.makeText(it, "Answer is Saved!", Toast.LENGTH_SHORT).show()
            val answer = requireView().findViewById<EditText>(ViewIds.security_answer)
                .text.toString()
            PrefsHelper.setString(it, "security_answer", answer.trim())
            PrefsHelper.setInt(
                it,
                "security_question",
                requireView().findViewById<Spinner>(ViewIds.spinner_security_question).selectedItemPosition
            )
            hideKeyboard(it, getView())
        }
    }

    /**
     * Acts only when the button is hidden, so the listener is set once for each show. A click
     * clears both views, saves the type and code under "main_" keys or plain keys, then navigates.
     * A null lockCode leaves any stored code untouched.
     */
    private fun setupNextButton(lockCode: String?) {
        if (nextHidden) {
            activity?.findViewById<FloatingActionButton>(R.id.fab_next)?.show()
            nextHidden = false
            activity?.findViewById<FloatingActionButton>(R.id.fab_next)?.setOnClickListener {
                activity?.let { activityInst ->
                    requireView().findViewById<ConstraintLayout>(ViewIds.rootConstraintLayout).findViewById<PinLockView>(ViewIds.pin_lock_view).resetPinLockView()
                    requireView().findViewById<ConstraintLayout>(ViewIds.rootConstraintLayout).findViewById<PatternLockView>(ViewIds.pattern_lock_view).clearPattern()
                    PrefsHelper.setString(activityInst, if (mainLock) "main_lockType" else "lockType", currentLock)
                    if (lockCode != null) {
                        PrefsHelper.setString(activityInst, if (mainLock) "main_lockCode" else "lockCode", lockCode)
                    }
                    navigateNext(activityInst)
                }
            }
        }
    }

    fun setupViews(view: View) {
        // Clones the current layout before any other set is applied, so resetLockViews can always
        // return to the starting constraints.
        defaultSet.clone(requireView().findViewById<ConstraintLayout>(ViewIds.rootConstraintLayout))
        patternSet.load(context, R.layout.placeholder_create_wallet_patternlock)
        pinSet.load(context, R.layout.placeholder_create_wallet_pinlock)
        // The root view needs focus to receive key events for the listener below.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener { _, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_UP && activeSet != defaultSet) {
                resetLockViews()
                return@setOnKeyListener true
            }
            false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Not attached here; the fragment manager adds the view to the container.
        return inflater.inflate(R.layout.fragment_create_wallet, container, false)
    }
}
