/*
 * Builds the account tab's settings screen: it shows the server node, language, theme, session
 * timer and biometric login rows, and opens a picker screen for each choice. onCreateView inflates
 * the layout and keeps its views in fields, and onViewCreated fills the rows that do not depend on
 * login and sets their click handlers. onResume then shows or hides the account-only rows
 * according to whether AccountHelper holds user info. Pickers are started with
 * startActivityForResult and a request code, and onActivityResult uses that code to decide how to
 * save the chosen index to SharedPreferenceHelper. Language, theme and server changes then restart
 * the app through the host activity, which must be a MainTabbarActivity because it is cast to one.
 */
package vn.elrotor.atradingsystem.fragments.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.amulyakhare.textdrawable.TextDrawable;
import com.google.android.material.switchmaterial.SwitchMaterial;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executor;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.accounts.AccountSettingActivity;
import vn.elrotor.atradingsystem.activities.accounts.IVSAccountSettingActivity;
import vn.elrotor.atradingsystem.activities.common.LoginActivity;
import vn.elrotor.atradingsystem.activities.common.exchange.SingleFilterSelectorActivity;
import vn.elrotor.atradingsystem.activities.main.MainTabbarActivity;
import vn.elrotor.atradingsystem.activities.main.ServerNodePickupActivity;
import vn.elrotor.atradingsystem.activities.others.AboutUsActivity;
import vn.elrotor.atradingsystem.activities.settings.NotificationConfigActivity;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.base.global.SocketAdapterSingleton;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.models.account.UserInfoItem;
import vn.elrotor.atradingsystem.models.common.SingleSelectionModel;
import vn.elrotor.atradingsystem.models.configurations.ServerNode;
import vn.elrotor.atradingsystem.utils.ColorUtils;
import vn.elrotor.atradingsystem.utils.ResourceUtils;
import vn.elrotor.atradingsystem.utils.helpers.LocaleHelper;
import vn.elrotor.atradingsystem.utils.helpers.SharedPreferenceHelper;
import vn.elrotor.atradingsystem.widgets.dialogs.common.SettingApplyConfirmDialog;

public class ConfigInfoFragment extends Fragment {
    String TAG = ConfigInfoFragment.class.getSimpleName();
    /**
     * Request codes that tell onActivityResult which picker returned; each of the four must be
     * distinct.
     */
    private static final int languageRequestCode = 111;
    private static final int themeRequestCode = 222;
    private static final int serverSelectionRequestCode = 2288;
    private static final int sessionExpireRequestCode = 2343;
    /**
     * Read from preferences only when more than one server node is configured.
     */
    int serverNodeIndex;
    /**
     * Stored under KEY_ACCOUNT_SESSION_EXPIRE; getSessionExpireString formats it as a count of
     * minutes.
     */
    int sessionExpireSeconds;
    /**
     * Order must match the selection list sent to the picker, because the returned index is looked
     * up in this list to get the language code.
     */
    ArrayList<String> languageSymbolList = new ArrayList<>();
    int languageSelectedIndex = 0;
    ArrayList<String> themeList = new ArrayList<>();
    /**
     * Index 0 means dark and 1 means light, matching the order of themeList and the mapping in
     * applyTheme.
     */
    int themeSelectedindex = 0;
    ArrayList<ServerNode> serverNodes = new ArrayList<ServerNode>();
    /**
     * Both values are read from the app config when the fragment is constructed;
     * session_timeout_default is used as an index into session_timeout, not as a duration.
     */
    int[] session_timeout = MainBaseApplication.getInstance().getAppConfig().features.freeze_features.session_timeout;
    int session_timeout_default = MainBaseApplication.getInstance().getAppConfig().features.freeze_features.session_timeout_default;
    TextView tvUserName, tvSessionExpire, tvServerNodeName;
    ImageView ivCircleAvatar;
    SwitchMaterial biometricAuthSwitch;
    View rootView;
    RelativeLayout rlNotifySettingGroup, rlSessionTimerSettingGroup, rlServerGroup, rlBiometricAuthGroup;
    AppCompatButton btnSetting, btnLogout;

    /**
     * Arguments start as an empty bundle; the fragment reads no arguments.
     */
    public static ConfigInfoFragment newInstance() {
        ConfigInfoFragment fragment = new ConfigInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = (View) inflater.inflate(R.layout.fragment_account_info, container,false);
        ivCircleAvatar = rootView.findViewById(R.id.ivCircleAvatar);
        tvUserName = rootView.findViewById(R.id.tvUserName);

        rlNotifySettingGroup = rootView.findViewById(R.id.rlNotifySettingGroup);
        rlSessionTimerSettingGroup = rootView.findViewById(R.id.rlSessionTimerSettingGroup);
        rlServerGroup = rootView.findViewById(R.id.rlServerGroup);
        rlBiometricAuthGroup = rootView.findViewById(R.id.rlBiometricAuthGroup);
        biometricAuthSwitch = rootView.findViewById(R.id.biometricAuthSwitch);

        btnSetting = rootView.findViewById(R.id.btnSetting);
        btnLogout = rootView.findViewById(R.id.btnLogout);
        tvServerNodeName = rootView.findViewById(R.id.tvServerNodeName);
        tvSessionExpire = rootView.findViewById(R.id.tvSessionExpire);

        // Views are only looked up here; data and listeners are wired in onViewCreated and
        // onResume.
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //server select
        serverNodes.clear();
        serverNodes.addAll( MainBaseApplication.getInstance().getAppConfig().constConfig.server_node_list);
        // With exactly one node the row is hidden and serverNodeIndex is left unchanged.
        if(serverNodes.size() == 1){
            rlServerGroup.setVisibility(View.GONE);
        }
        else{
            // The stored index, default 0, is used directly as a position in serverNodes.
            serverNodeIndex = SharedPreferenceHelper.getInstance().getItem("STORED_SERVER_NODE_INDEX", 0);
            ServerNode node = serverNodes.get(serverNodeIndex);
            // Looks up a string resource named by key_name; if that throws for any reason, the raw
            // key_name is shown instead.
            try{
                tvServerNodeName.setText( getString(ResourceUtils.getResId(node.key_name, R.string.class)) );
            }catch (Exception e){
                tvServerNodeName.setText( node.key_name);
            }

            rlServerGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker's result is handled under serverSelectionRequestCode, where this
                    // fragment reads no data back and only offers a restart.
                    Intent mIntent = new Intent(getActivity(), ServerNodePickupActivity.class);
                    mIntent.putExtra("FROM_ACCOUNT_TAB", true);
                    startActivityForResult(mIntent, serverSelectionRequestCode);
                }
            });
        }
        rootView.findViewById(R.id.rlAccountInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the value from getsActive with a fixed literal to choose which account
                // settings screen to open.
                if(MainBaseApplication.getInstance().getsActive().equals("_061")){
                    startActivity(new Intent(getActivity(), IVSAccountSettingActivity.class));
                }
                else
                    startActivity(new Intent(getActivity(), AccountSettingActivity.class));
            }
        });
        //language list
        languageSymbolList.clear();
        // Language codes come from the config in config order; setLanguage then shows the name of
        // the current language.
        languageSymbolList.addAll(Arrays.asList(MainBaseApplication.getInstance().getAppConfig().features.freeze_features.language_array));
        setLanguage();

        themeList.clear();
        themeList.add(getString(R.string.dark_theme));
        themeList.add(getString(R.string.light_theme));
        // Any stored value other than "dark", including an unknown one, selects index 1.
        String currentTheme = SharedPreferenceHelper.getInstance().getItem("THEME_PREF", "dark");
        if(currentTheme.equals("dark"))
            themeSelectedindex = 0;
        else
            themeSelectedindex = 1;
        TextView tvThemeName = rootView.findViewById(R.id.tvThemeName);
        tvThemeName.setText(themeList.get(themeSelectedindex));
        rootView.findViewById(R.id.rlLanguageSettingGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<SingleSelectionModel> languageList = new ArrayList<>();
                for (String item : languageSymbolList){
                    SingleSelectionModel model = new SingleSelectionModel();
                    // The display name comes from a string resource named after the code plus
                    // "_name"; for example, code "en" resolves the resource "en_name".
                    model.content = getString(ResourceUtils.getStringResourceID(getActivity(), item + "_name"));
                    languageList.add(model);
                }
                //get current language code
                String sLang = MainBaseApplication.getInstance().getLanguage();
                // indexOf returns -1 when the current language is not in the configured list, and
                // that value is sent unchanged as SELECTED_INDEX.
                int currentLangIndex = languageSymbolList.indexOf(sLang);
                languageSelectedIndex = currentLangIndex;
                Intent intent = new Intent(getActivity(), SingleFilterSelectorActivity.class);
                intent.putExtra("TITLE", getString(R.string.language));
                intent.putParcelableArrayListExtra("SELECTION_LIST", languageList);
                intent.putExtra("SELECTED_INDEX", languageSelectedIndex);
                startActivityForResult(intent, languageRequestCode);
            }
        });

        rootView.findViewById(R.id.rlThemeSettingGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built in the same dark-then-light order as themeList, so the index returned by
                // the picker maps straight back to it.
                ArrayList<SingleSelectionModel> themeSelectionList = new ArrayList<>();
                SingleSelectionModel dark = new SingleSelectionModel();
                dark.content = getString(R.string.dark_theme);

                SingleSelectionModel light = new SingleSelectionModel();
                light.content = getString(R.string.light_theme);
                themeSelectionList.add(dark);
                themeSelectionList.add(light);

                //get current language code
                String sLang = MainBaseApplication.getInstance().getLanguage();
                Log.d(TAG,"sLang: " + sLang);

                Intent intent = new Intent(getActivity(), SingleFilterSelectorActivity.class);
                intent.putParcelableArrayListExtra("SELECTION_LIST", themeSelectionList);
                intent.putExtra("SELECTED_INDEX", themeSelectedindex);
                startActivityForResult(intent, themeRequestCode);
            }
        });

        rootView.findViewById(R.id.rlAboutUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
            }
        });

        btnSetting.setOnClickListener(clickedView -> {
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no user info this button works as a login button; otherwise it logs out.
                if(AccountHelper.getInstance().getUserInfo() == null){
                    Intent mIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(mIntent);
                }
                else{
                    logout();
                }
            }
        });

        this.rootView.findViewById(R.id.btnUser0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUserType(0);
            }
        });
        this.rootView.findViewById(R.id.btnUser1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUserType(1);
            }
        });
        this.rootView.findViewById(R.id.btnUser2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUserType(2);
            }
        });
        this.rootView.findViewById(R.id.btnClearDB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Try-with-resources closes the Realm instance; deleteAll inside one transaction
                // removes every stored object, and any exception is only printed.
                try (Realm realm = Realm.getDefaultInstance()) {
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(@NonNull Realm realm) {
                            realm.deleteAll();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    void setUserType(int userType) {
    }

    /**
     * Resolves the current language code to its display name through the same code plus "_name"
     * resource lookup used by the language picker.
     */
    void setLanguage(){
        //get current language code
        String sLang = MainBaseApplication.getInstance().getLanguage();
        TextView tvLanguage = rootView.findViewById(R.id.tvLanguage);
        tvLanguage.setText(getString(ResourceUtils.getStringResourceID(getActivity(), sLang+"_name")));
    }

    /**
     * The guard makes a repeat call do nothing. The account rows are hidden and the button is
     * relabelled before the account, socket and host activity sessions are ended in that order.
     */
    private void logout() {
        if(AccountHelper.getInstance().getUserInfo() != null){
            rlNotifySettingGroup.setVisibility(View.GONE);
            rlSessionTimerSettingGroup.setVisibility(View.GONE);
            rootView.findViewById(R.id.rlAccountInfo).setVisibility(View.GONE);
            rlBiometricAuthGroup.setVisibility(View.GONE);
            btnLogout.setText(R.string.login);
            AccountHelper.getInstance().logout();
            SocketAdapterSingleton.getInstance().logout();
            ((MainTabbarActivity)requireActivity()).logout();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Run on every resume so the screen shows the current login state after coming back from
        // the login screen or other screens.
        if( AccountHelper.getInstance().getUserInfo() == null){
            rlNotifySettingGroup.setVisibility(View.GONE);
            rlSessionTimerSettingGroup.setVisibility(View.GONE);
            rootView.findViewById(R.id.rlAccountInfo).setVisibility(View.GONE);
            rlBiometricAuthGroup.setVisibility(View.GONE);
            btnLogout.setText(R.string.login);
        }
        else{
            btnLogout.setText(R.string.logout);
            rlNotifySettingGroup.setVisibility(View.VISIBLE);
            rlSessionTimerSettingGroup.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rlAccountInfo).setVisibility(View.VISIBLE);

            //biometric
            boolean isPasswordRemember = SharedPreferenceHelper.getInstance().getItem("REMEMBER_PASSWORD", false);
            BiometricManager biometricManager = BiometricManager.from(getActivity());
            boolean isBiometricAvailable = biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
            if(isPasswordRemember && isBiometricAvailable){
                rlBiometricAuthGroup.setVisibility(View.VISIBLE);
                boolean biometricUsing = SharedPreferenceHelper.getInstance().getItem("KEY_BIOMETRIC_USING", false);
                // The switch is set before the listener is attached again; CompoundButton only
                // notifies on a real change, so restoring the saved state does not open a prompt.
                biometricAuthSwitch.setChecked(biometricUsing);
                setBiometricSwitchCheckedChange();
            }
            else{
                rlBiometricAuthGroup.setVisibility(View.GONE);
            }

            UserInfoItem userInfoItem = AccountHelper.getInstance().getUserInfo();
            // Round avatar made from the first character of getC1, which is also shown as the user
            // name.
            TextDrawable drawable = TextDrawable.builder()
                    .beginConfig()
                    .fontSize(30)
                    .bold()
                    .endConfig()
                    .buildRound(Character.toString (userInfoItem.getC1().charAt(0)), ColorUtils.getRandomMaterialColor(getActivity(),"400"));
            ivCircleAvatar.setImageDrawable(drawable);
            tvUserName.setText(userInfoItem.getC1());

            // If nothing has been saved, the default is session_timeout[session_timeout_default].
            sessionExpireSeconds = SharedPreferenceHelper.getInstance().getItem("KEY_ACCOUNT_SESSION_EXPIRE", session_timeout[session_timeout_default]);
            tvSessionExpire.setText(getSessionExpireString(sessionExpireSeconds));

            // Listeners are set again on each resume and replace the earlier ones.
            rlNotifySettingGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), NotificationConfigActivity.class));
                }
            });

            rlSessionTimerSettingGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<SingleSelectionModel> sessionTimerSelectionList = new ArrayList<>();
                    ArrayList<Integer> sessionSelectedList = new ArrayList<>();
                    // Both lists follow the order of session_timeout, so the index that comes back
                    // maps straight to a timeout value.
                    for (int i = 0; i < session_timeout.length; i++) {
                        sessionSelectedList.add( session_timeout[i]);

                        SingleSelectionModel selectedItem = new SingleSelectionModel();
                        selectedItem.content = getSessionExpireString( sessionSelectedList.get(i));
                        sessionTimerSelectionList.add(selectedItem);
                    }
                    Intent intent = new Intent(getActivity(), SingleFilterSelectorActivity.class);
                    intent.putExtra("TITLE", getString(R.string.session_timer));
                    intent.putExtra("NOTE", getString(R.string.session_timer_note));
                    intent.putParcelableArrayListExtra("SELECTION_LIST", sessionTimerSelectionList);
                    // indexOf gives -1 when the saved value is not one of the options, and
                    // Math.max turns that into 0; for example, options {5, 15, 30} and a saved 20
                    // preselect the first option.
                    intent.putExtra("SELECTED_INDEX", Math.max(0,sessionSelectedList.indexOf(sessionExpireSeconds)));
                    startActivityForResult(intent, sessionExpireRequestCode);
                }
            });
        }

    }

    private void setBiometricSwitchCheckedChange() {
        // Turning the switch on asks for biometric confirmation before saving true; turning it off
        // saves false at once.
        biometricAuthSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    sendBiometricLoginRequest();
                else
                    SharedPreferenceHelper.getInstance().saveItem("KEY_BIOMETRIC_USING", false);
            }
        });
    }

    private void sendBiometricLoginRequest() {
        Log.d(TAG,"sendBiometricLoginRequest");
        // The main-thread executor makes the callbacks run on the UI thread, so they can change
        // the switch and show toasts.
        Executor executor = ContextCompat.getMainExecutor(getActivity());
        BiometricPrompt.AuthenticationCallback callback = new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // Errors, including the skip button, which BiometricPrompt reports as an error,
                // uncheck the switch; that fires the listener, which saves false.
                Toast.makeText(getActivity(), "Biometric Authentication Error: " + errString, Toast.LENGTH_SHORT).show();
                biometricAuthSwitch.setChecked(false);
            }
            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // The listener is removed before checking the switch so the change cannot start
                // another prompt, then attached again.
                SharedPreferenceHelper.getInstance().saveItem("KEY_BIOMETRIC_USING", true);
                biometricAuthSwitch.setOnCheckedChangeListener(null);
                biometricAuthSwitch.setChecked(true);
                setBiometricSwitchCheckedChange();
            }
            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                // Called for each attempt that is not recognised while the prompt may stay open;
                // the switch is unchecked, which saves false, and a later success sets it back to
                // true.
                Toast.makeText(getActivity(), "Biometric Authentication Failed", Toast.LENGTH_SHORT).show();
                biometricAuthSwitch.setChecked(false);
            }
        };
        // The prompt is tied to this fragment's lifecycle; the negative button is labelled with
        // the skip string.
        BiometricPrompt biometricPrompt = new BiometricPrompt(this, executor, callback);
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.biometric_title))
                .setNegativeButtonText(getString(R.string.button_text_skip))
                .build();
        biometricPrompt.authenticate(promptInfo);
    }

    /**
     * Values of 60 or more are split into hours and leftover minutes: 90 gives 1 hour 30 minutes,
     * 120 gives 2 hours with no minute part, and 45 gives 45 minutes. Labels come from string
     * resources.
     */
    private String getSessionExpireString(int expire_time){
        if (expire_time>=60){
            int hours = expire_time/60;
            int minutes = expire_time - hours * 60;
            // Joining the CharSequence from getText into a String keeps only its plain text.
            String sessionTimer = getText(R.string.after) + " " + hours + " " + getString(R.string.hour);
            if(minutes == 0)
                return sessionTimer;
            else
                return sessionTimer + " " + minutes + " " + getString(R.string.minutes);
        }
        else{
            return getText(R.string.after) + " " + expire_time + " " + getString(R.string.minutes);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch acts only on RESULT_OK, so a cancelled picker leaves all settings unchanged.
        if (requestCode == languageRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // Defaults to 0 if the extra is missing; the value is used as a position in
                // languageSymbolList.
                int newLangPos = data.getIntExtra("SELECTED_INDEX", 0);
                Log.d(TAG,"newLangPos: " + newLangPos);
                // The locale, the in-memory language and the saved preference are all updated
                // before the restart, so screens rebuilt after it see the new language.
                LocaleHelper.changeLocale(getActivity(), languageSymbolList.get(newLangPos));
                MainBaseApplication.getInstance().setLanguage(languageSymbolList.get(newLangPos));
                SharedPreferenceHelper.getInstance().saveItem("KEY_LANGUAGE", languageSymbolList.get(newLangPos));
                restartApplication();
            }
        }
        else if(requestCode == themeRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                int newThemePos = data.getIntExtra("SELECTED_INDEX", 0);
                // Choosing the theme already in use does nothing and does not restart.
                if (newThemePos != themeSelectedindex) {
                    themeSelectedindex = newThemePos;
                    TextView tvThemeName = rootView.findViewById(R.id.tvThemeName);
                    tvThemeName.setText(themeList.get(themeSelectedindex));
                    applyTheme(newThemePos);
                }
            }
        }
        else if (requestCode == sessionExpireRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                int selectedIndex = data.getIntExtra("SELECTED_INDEX", 0);
                // The returned index picks the timeout value, which is saved and shown straight
                // away without a restart.
                sessionExpireSeconds = session_timeout[selectedIndex];
                SharedPreferenceHelper.getInstance().saveItem("KEY_ACCOUNT_SESSION_EXPIRE", sessionExpireSeconds);
                tvSessionExpire.setText(getSessionExpireString(sessionExpireSeconds));
            }
        }
        else if (requestCode == serverSelectionRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // The restart happens only when the dialog's confirm action runs; the returned
                // intent is not read.
                SettingApplyConfirmDialog dialog = new SettingApplyConfirmDialog(getActivity()) {
                    @Override
                    public void OnConfirm() {
                        restartApplication();
                    }
                };
                dialog.show();
                // Taps outside the dialog do not dismiss it, so the user has to answer it.
                dialog.setCanceledOnTouchOutside(false);
            }
        }
    }
    /**
     * Index 0 saves "dark" and any other index saves "light"; onViewCreated reads this preference
     * back after the restart.
     */
    private void applyTheme(int themeIndex){
        if(themeIndex == 0){
            SharedPreferenceHelper.getInstance().saveItem("THEME_PREF", "dark");
        }
        else{
            SharedPreferenceHelper.getInstance().saveItem("THEME_PREF", "light");
        }
        restartApplication();
    }

    /**
     * requireActivity throws if the fragment is not attached, and the cast fails unless the host
     * is a MainTabbarActivity.
     */
    private void restartApplication(){
        ((MainTabbarActivity)requireActivity()).restartApplication();
    }
}
