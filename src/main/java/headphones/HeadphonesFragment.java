/*
 * Builds the headphone-mode settings panel and keeps it in step with shared preferences.
 * onCreateView binds the views, reads the preferences and restores the switch, icon, media volume
 * and profile sections from them. onActivityCreated then fills the profile spinner from the
 * database, creates the HeadphoneMonitor and binds the separate listener classes, each given this
 * fragment and one preferences editor. Those listeners read and write this fragment's
 * package-visible fields directly. A stored -1 marks the icon, media volume and profile settings
 * as unset, and the fragment also receives the volume warning dialog's callbacks.
 */
package headphones;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.storage.ProfileDatabaseHelper;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.R;
import com.brivilia.solberex.headphones.HeadphoneMonitor;
import com.brivilia.solberex.model.Profile;

import androidx.collection.LongSparseArray;
import dialogs.ConfirmDialog;
import dialogs.WarningDialogListener;
import fragments.BaseFragment;

import java.util.List;

/**
 * HeadphonesFragment
 * <p>
 * 耳機模式設定面板：設定耳機插入時的媒體音量與關聯設定檔
 * 繼承自{@link fragments.BaseFragment}
 * <p>
 * 控制面板由四部分組成：開關、圖示、媒體音量控制及設定檔控制。
 * <p>
 * 開關部分用來開關與設定控制行為
 * <p>
 * 圖示是使耳機啟動時狀態列上對應的圖標
 * <p>
 * 媒體音量控制由一個SeekBar設定音量值，最大音量為系統最大媒體音量，若設定值超過一半，會彈出對話方塊警告音量過大
 * <p>
 * 設定檔控制中由一個選單讓使用者選擇自定義設定檔(使用者會需要自行定義)，並且讓使用者決定是否開啟這個控制
 * <p>
 * 實作了{@link WarningDialogListener}介面，處理音量警告對話框的結果
 */
public class HeadphonesFragment extends BaseFragment implements WarningDialogListener {

    /** 總開關的佈局 */
    private LinearLayout switchLayout;
    /** 自定義圖示選擇的佈局 */
    private LinearLayout iconLayout;
    /** 自定義音量控制佈局 */
    RelativeLayout mediaLayout;
    /** 設定檔佈局 */
    LinearLayout profileLayout;

    /** 共享偏好設定 */
    SharedPreferences preferences;
    /** 開關文字 */
    TextView switchTitle;
    /** 開關關閉時面板中央顯示的說明 */
    TextView centerMessage;
    /** 關聯與媒體音量的控制顯示的消息 */
    TextView mediaMessage;
    /** 設定檔控制關閉時顯示的訊息 */
    TextView profileMessage;
    /** 顯示所選的狀態列圖示 */
    ImageView iconView;
    /** 媒體音量 展開/收合按鈕 */
    ImageButton mediaUnfoldButton;
    /** 設定檔 展開/收合按鈕 */
    ImageButton profileUnfoldButton;
    /** 顯示耳機模塊控制開關*/
    SwitchCompat switchWidget;
    /** 顯示媒體聲音*/
    SeekBar mediaBar;
    /** 媒體音量進度文字 */
    TextView mediaIndicator;
    /** 設定檔下拉列表 */
    Spinner profileSpinner;
    /** 所選圖示在圖示列表中的索引，-1 表示使用預設圖示 */
    int iconIndex = -1;
    /** 設定檔ID與選單位置對照 */
    LongSparseArray<Integer> profileIdMap = new LongSparseArray<>();
    /** 最大音量 */
    static int maxMediaVolume;
    /** 媒體音量過大的警告對話框 */
    ConfirmDialog warningDialog;
    /** 狀態列圖示 */
    Drawable statusIcon;
    /** 耳機監聽控制器 */
    HeadphoneMonitor headphonesController;
    /** 資料庫中的設定檔*/
    ProfileDatabaseHelper database;
    /** 警告訊息是否已確認 */
    private boolean warningShown = false;

    public HeadphonesFragment() {
        // Passes this fixed name to the BaseFragment constructor.
        super("HeadPhonesFragment");
    }

    /**
     * 綁定所有UI按鈕的事件監聽器
     * <p>此實作會建立按鈕事件監聽器</p>
     */
    private void bindListeners() {
        // 取得偏好設定編輯器
        SharedPreferences.Editor editor = preferences.edit();
        // 設置薄面開關按鈕事件監聽器
        switchLayout.setOnClickListener(new SwitchListener(this, editor));
        // 設置薄面圖示選擇按鈕事件監聽器
        iconLayout.setOnClickListener(new IconButtonListener(this, editor));
        // 設置薄面媒體音量控制設定監聽器
        mediaUnfoldButton.setOnClickListener(new MediaUnfoldListener(this, editor));
        // 設置薄面設定檔控制設定監聽器
        profileUnfoldButton.setOnClickListener(new ProfileUnfoldListener(this, editor));
        // 設置薄面顯示控制桿監聽器
        mediaBar.setOnSeekBarChangeListener(new MediaVolumeListener(this, editor));
        // 設置薄面設定檔選單事件監聽器
        profileSpinner.setOnItemSelectedListener(new ProfileSelectedListener(this, editor));
    }

    /**
     * 依照佈局檔案綁定所有UI按鈕與內容
     *
     * @param view 主要顯示介面
     */
    private void bindViews(View view) {
        // 透過API取得按鈕或內容
        switchLayout = view.findViewById(R.id.subheader_switch);
        // Views are looked up in the freshly inflated layout; preferences are not assigned yet, so
        // this method must not read them.
        switchWidget = view.findViewById(R.id.switchWidget);
        switchTitle = view.findViewById(R.id.switch_title);
        centerMessage = view.findViewById(R.id.headphones_center_message);
        iconLayout = view.findViewById(R.id.icon_layout);
        iconView = view.findViewById(R.id.icon);
        mediaUnfoldButton = view.findViewById(R.id.media_unfold);
        mediaLayout = view.findViewById(R.id.media_layout);
        mediaMessage = view.findViewById(R.id.media_message);
        // 獲取系統最大音量
        AudioManager am = (AudioManager) SolbeRexApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // maxMediaVolume is static and refreshed on every bindViews; MediaVolumeListener reads it
        // for the indicator and the half-volume warning threshold, and the seek bar range becomes
        // 0 to that maximum.
        maxMediaVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mediaBar = view.findViewById(R.id.media_bar);
        mediaIndicator = view.findViewById(R.id.indicator_media_bar);
        // 設置SeekBar
        mediaBar.setMax(maxMediaVolume);
        // 初始化警告面板
        warningDialog = ConfirmDialog.newInstance("headphones_media_warning",
                getString(R.string.headphones_media_warning_title),
                getString(R.string.headphones_media_warning_message),
                getString(R.string.cancel), null,
                getString(R.string.action_continue), true);
        // This fragment receives the dialog's confirm, cancel and dismiss callbacks;
        // MediaVolumeListener only shows the dialog.
        warningDialog.setListener(this);
        profileSpinner = view.findViewById(R.id.profile_spinner);
        profileLayout = view.findViewById(R.id.profile_layout);
        profileUnfoldButton = view.findViewById(R.id.profile_unfold);
        profileMessage = view.findViewById(R.id.profile_message);
    }

    /**
     * 依偏好設定恢復UI狀態
     */
    private void restoreState() {
        // 開關狀態
        if (preferences.getBoolean("headphones_is_on", false)) {
            // With no stored value the switch starts off.
            switchWidget.setChecked(true);
            switchTitle.setText(getString(R.string.on));
            centerMessage.setVisibility(View.GONE);
        } else {
            switchWidget.setChecked(false);
            switchTitle.setText(getString(R.string.off));
            centerMessage.setVisibility(View.VISIBLE);
        }
        // 圖示設定
        iconIndex = preferences.getInt("headphones_icon", -1);
        // -1 means no icon was picked and the default headset drawable is used; otherwise the
        // index is looked up in the same icon array IconItemListener reads, e.g. index 2 gives
        // that array's third drawable.
        if (iconIndex != -1) {
            TypedArray arr = getResources().obtainTypedArray(R.array.icons_stat_notify);
            int resourceId = -1;
            if (arr != null) {
                resourceId = arr.getResourceId(iconIndex, -1);
                arr.recycle();
            }
            statusIcon = getResources().getDrawable(resourceId);
        } else {
            statusIcon = getResources().getDrawable(R.drawable.ic_stat_headset);
        }
        iconView.setImageDrawable(statusIcon);
        // 媒體設定
        int volume = preferences.getInt("headphones_media_volume", -1);
        // -1 means the media volume control is off: the section is hidden and the bar is preset to
        // a third of the maximum, e.g. 15 / 3 = 5, without storing it.
        if (volume == -1) {
            mediaLayout.setVisibility(View.GONE);
            mediaMessage.setVisibility(View.VISIBLE);
            mediaUnfoldButton.setImageDrawable(
                    getResources().getDrawable(R.drawable.ic_unfold));
            mediaBar.setProgress(maxMediaVolume / 3);
        } else {
            mediaBar.setProgress(volume);
        }
        // The indicator shows progress over maximum, e.g. "5/15"; MediaVolumeListener keeps it
        // current after this.
        String max = String.valueOf(mediaBar.getMax());
        String value = String.valueOf(mediaBar.getProgress());
        mediaIndicator.setText(value + "/" + max);
        // 設定檔設定
        long profileId = preferences.getLong("headphones_profile_id", -1);
        // -1 hides the profile section; a stored id leaves it as the layout defines it, and the
        // spinner selection is restored later in onActivityCreated once profiles are loaded.
        if (profileId == -1) {
            profileLayout.setVisibility(View.GONE);
            profileMessage.setVisibility(View.VISIBLE);
            profileUnfoldButton.setImageDrawable(
                    getResources().getDrawable(R.drawable.ic_unfold));
        }
    }

    /**
     * 實作{@link WarningDialogListener}接口
     */
    @Override
    public void onMediaWarningConfirmed() {
        // Confirmation sets warningShown so that onDismiss keeps the above-half value, which is
        // stored here because MediaVolumeListener skipped storing it.
        warningShown = true;
        // 儲存數據
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("headphones_media_volume", mediaBar.getProgress());
        editor.apply();
    }

    /**
     * 實作{@link WarningDialogListener}接口
     *
     * <p>此實作不做任何事</p>
     */
    @Override
    public void onMediaWarningCancelled() {
    }

    /**
     * onActivityCreated
     *
     * @param savedInstanceState 系統設置
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // preferences was set in onCreateView, which Android calls before onActivityCreated.
        long profileId = preferences.getLong("headphones_profile_id", -1);
        // 正在綁定設定檔選單
        database = ProfileDatabaseHelper.getInstance(getActivity());
        List<Profile> profileList = database.getProfiles();
        ArrayAdapter<Profile> dataAdapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_spinner_item, profileList);
        dataAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        // 遍歷設定檔，建立設定檔對照
        for (int i = 0; i < profileList.size(); i++) {
            // profileIdMap maps each profile id to its spinner position; ProfileSelectedListener
            // uses it to detect reselection of the stored profile.
            Profile p = profileList.get(i);
            profileIdMap.put(p.getId(), i);
        }
        profileSpinner.setAdapter(dataAdapter);
        // The stored id is turned into a position through the map and selected before the
        // listeners are bound.
        if (profileId != -1) {
            // 設置選取
            int idx = profileIdMap.get(profileId);
            profileSpinner.setSelection(idx);
        }
        // 設置耳機控制器
        headphonesController = new HeadphoneMonitor(getActivity());
        // Listeners are bound last, so the setProgress calls in restoreState trigger no
        // MediaVolumeListener saves; all listeners share the one editor created in bindListeners.
        bindListeners();
    }

    /**
     * onCreateView由Android系統呼叫，加載指定佈局，綁定UI並恢復設置
     *
     * @param inflater           LayoutInflater
     * @param container          container
     * @param savedInstanceState 系統設置
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.headphones_fragment, container, false);
        // Order matters: bindViews fills the view fields, and restoreState then needs both them
        // and preferences.
        bindViews(view);
        // 取得共享偏好對象
        preferences = SolbeRexApp.getPreferences();
        // 還原系統設置
        restoreState();
        return view;
    }

    /**
     * 實作{@link WarningDialogListener}接口
     * <p>若使用者未確認警告就關閉面板，將媒體音量進度恢復為最大音量的一半
     */
    @Override
    public void onDismiss() {
        // Without a confirmation the bar is reset to half the maximum, e.g. 15 / 2 = 7. As a
        // change from code, this reaches MediaVolumeListener.onProgressChanged, which stores 7.
        // The flag is then cleared so the next warning starts unconfirmed.
        if (!warningShown) {
            mediaBar.setProgress(maxMediaVolume / 2);
        }
        warningShown = false;
    }


}
