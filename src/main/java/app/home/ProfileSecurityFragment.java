/*
 * Shows the profile security screen with the stored name and mobile, plus three actions: change
 * password, set a transaction PIN and log out. onViewCreated creates the view model and only then
 * observes it and wires the buttons, so both steps rely on the binding and viewModel fields
 * already being set. The password and PIN actions open non-cancelable bottom sheets whose inputs
 * go to SecurityViewModel. Results come back through LiveData observers that show toasts or, after
 * a password change, a dialog that can log the user out. Logging out clears stored preferences and
 * strings, opens the login activity and finishes the task's activities.
 */
package app.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.ViewModelProvider;

import base.BaseFragment;

import com.app.rudrapayment.ui.auth.ActivityLogin;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import databinding.DialogChangePasswordBinding;
import databinding.DialogPinBinding;
import databinding.FragmentProfileSecurityBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import prefs.Prefs;

import ui.extensions.NavigationUtils;
import ui.extensions.StringUtils;
import ui.extensions.ViewExtensionsKt;

import app.payment.SecurityViewModel;

public final class ProfileSecurityFragment extends BaseFragment {

    /**
     * Static holder exposing newInstance; the marker constructor only delegates to the private
     * one.
     */
    public static final Companion companion = new Companion(null);
    private FragmentProfileSecurityBinding binding;
    private SecurityViewModel viewModel;

    @SuppressLint("NotifyDataSetChanged")
    private final void observeViewModel() {
        bindViewModel(viewModel, false);

        // Each observer is tied to the view lifecycle, so it stops receiving values when the view
        // is destroyed and is added again on the next onViewCreated.
        viewModel.getChangePasswordResult().observe(getViewLifecycleOwner(), new FunctionObserver(new Function1() {
            public final void invoke(String it) {
                // The message is shown in a dialog that also receives a SessionLogoutAction, which
                // clears stored data and reopens login when it is invoked.
                showDialog(it + "\nPlease login again in the app", 2,
                        false, new SessionLogoutAction(ProfileSecurityFragment.this));
            }

            // Observer calls this untyped overload, which casts the value to String and delegates
            // to the typed invoke above.
            @Override
            public Object invoke(Object value) {
                invoke((String) value);
                return Unit.INSTANCE;
            }
        }));

        viewModel.getSendOtpResult().observe(getViewLifecycleOwner(), new FunctionObserver(new Function1() {
            public final void invoke(String it) {
                showToast(it, 1);
            }

            @Override
            public Object invoke(Object value) {
                invoke((String) value);
                return Unit.INSTANCE;
            }
        }));

        viewModel.getVerifyResult().observe(getViewLifecycleOwner(), new FunctionObserver(new Function1() {
            public final void invoke(String error) {
                showToast(error, 1);
            }

            @Override
            public Object invoke(Object value) {
                invoke((String) value);
                return Unit.INSTANCE;
            }
        }));
    }

    /**
     * Clears StringUtils state and preferences before opening login. finishAffinity then closes
     * this activity and those below it with the same affinity, so back navigation does not return
     * here.
     */
    private void clearSessionAndRestart() {
        StringUtils.clearAll();
        Prefs.clear();
        NavigationUtils.openActivity(this, ActivityLogin.class);
        requireActivity().finishAffinity();
    }

    private void showChangePasswordSheet() {
        final DialogChangePasswordBinding passwordBinding = DialogChangePasswordBinding.inflate(getLayoutInflater());
        // Each call builds a fresh binding and sheet, so earlier inputs never carry over between
        // openings.
        final BottomSheetDialog bottomSheet = new BottomSheetDialog(requireActivity(), com.app.rudrapayment.R.style.BottomCurvedSheetDialogTheme);

        bottomSheet.setContentView(passwordBinding.getRoot());

        passwordBinding.btnClose.setOnClickListener(v -> dismissChangePasswordSheet(bottomSheet, v));
        // The sheet is not cancelable, so only the close button or a valid submit dismisses it.
        bottomSheet.setCancelable(false);

        passwordBinding.btnSubmit.setOnClickListener(v -> {
            EditText[] editTextArray = {
                    passwordBinding.etOldPass,
                    passwordBinding.etNewPassword,
                    passwordBinding.etConfirmPassword
            };
            // When any field is empty, this listener does nothing further.
            if (StringUtils.areAllFilled(editTextArray)) {
                if (Intrinsics.areEqual(ViewExtensionsKt.getTrimmedText(passwordBinding.etNewPassword),
                                ViewExtensionsKt.getTrimmedText(passwordBinding.etConfirmPassword))) {

                    bottomSheet.dismiss();
                    // The confirmation text is sent as the new password; the equality check above
                    // makes it identical to the new-password field.
                    viewModel.changePassword(
                            ViewExtensionsKt.getTrimmedText(passwordBinding.etOldPass),
                            ViewExtensionsKt.getTrimmedText(passwordBinding.etConfirmPassword));
                } else {
                    // Reached when the new and confirm fields differ, for example "abc1" against
                    // "abc2".
                    ProfileSecurityFragment.this.showToast("Please enter your new password", 2);
                }
            }
        });
        bottomSheet.show();
    }

    private void showPinSheet() {
        final DialogPinBinding dialogBinding = DialogPinBinding.inflate(getLayoutInflater());
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireActivity(), com.app.rudrapayment.R.style.BottomCurvedSheetDialogTheme);

        bottomSheetDialog.setContentView(dialogBinding.getRoot());
        // Back press and outside touches cannot cancel the sheet; only close or a successful
        // continue dismisses it.
        bottomSheetDialog.setCancelable(false);

        dialogBinding.btnClose.setOnClickListener(v -> dismissPinSheet(bottomSheetDialog, v));

        TextView sendOtpText = dialogBinding.tvSendOtp;
        // Local click handler that only asks the view model to send a PIN OTP; the outcome arrives
        // through the sendOtpResult observer.
        final class SendOtpClickHandler extends Lambda implements Function1 {
            SendOtpClickHandler() {
                super(1);
            }

            public final void requestOtp(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                getViewModel(ProfileSecurityFragment.this).sendTpinOtp();
            }

            @Override
            public Object invoke(Object o) {
                requestOtp((View) o);
                return Unit.INSTANCE;
            }
        }
        ViewExtensionsKt.setOnSafeClick(sendOtpText, new SendOtpClickHandler());

        AppCompatButton continueButton = dialogBinding.btnContinue;
        // PinSubmitHandler receives the binding and dialog so it can read the inputs and dismiss
        // this sheet itself.
        ViewExtensionsKt.setOnSafeClick(continueButton, new PinSubmitHandler(dialogBinding, this, bottomSheetDialog));

        bottomSheetDialog.show();
    }

    private final void setClickListeners() {
        // The static helpers take the fragment explicitly. Logout skips any dialog and clears the
        // session at once.
        binding.btnChangePassword.setOnClickListener(view -> onChangePasswordClicked(this, view));

        binding.btnChangePin.setOnClickListener(view -> onPinClicked(this, view));

        binding.btnLogout.setOnClickListener(view -> onLogoutClicked(this, view));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        this.binding = FragmentProfileSecurityBinding.inflate(layoutInflater);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The view model is scoped to this fragment and must exist before observeViewModel and the
        // click listeners use it.
        viewModel = new ViewModelProvider(this).get(SecurityViewModel.class);

        // Name and mobile are read from preferences that clearSessionAndRestart later wipes.
        binding.tvMobile.setText(Prefs.getString("user_mobile"));
        binding.tvName.setText(Prefs.getString("user_name"));
        observeViewModel();
        setClickListeners();
    }

    public static final class Companion {
        private Companion() {}

        public final ProfileSecurityFragment newInstance() {
            ProfileSecurityFragment profileSecurityFragment = new ProfileSecurityFragment();
            return profileSecurityFragment;
        }
        public Companion(DefaultConstructorMarker constructor) {
            this();
        }
    }
    /**
     * Accessor for the private view model, used by PinSubmitHandler and the OTP handler.
     */
    public static final SecurityViewModel getViewModel(ProfileSecurityFragment fragment) {
        return fragment.viewModel;
    }

    public static final void logout(ProfileSecurityFragment fragment) {
        fragment.clearSessionAndRestart();
    }

    /**
     * Both dismiss helpers ignore the clicked view; the null check applies to the captured sheet.
     */
    private static final void dismissChangePasswordSheet(BottomSheetDialog bottomSheet, View view) {
        Intrinsics.checkNotNullParameter(bottomSheet, "bottomSheet");
        bottomSheet.dismiss();
    }

    private static final void dismissPinSheet(BottomSheetDialog bottomSheet, View view) {
        Intrinsics.checkNotNullParameter(bottomSheet, "bottomSheet");
        bottomSheet.dismiss();
    }

    private static final void onChangePasswordClicked(ProfileSecurityFragment fragment, View v) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        fragment.showChangePasswordSheet();
    }

    private static final void onPinClicked(ProfileSecurityFragment fragment, View v) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        fragment.showPinSheet();
    }

    private static final void onLogoutClicked( ProfileSecurityFragment fragment, View v) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        fragment.clearSessionAndRestart();
    }
}
