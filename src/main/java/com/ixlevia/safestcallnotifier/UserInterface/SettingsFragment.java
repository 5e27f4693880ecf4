/*
 * Builds the Settings tab: buttons that open the app list, the accessibility settings, a flash
 * test and a store search, plus two seek bars that set how many times the flash fires for messages
 * and for calls. Each seek bar writes its value to stored settings on every change, and its label
 * is refreshed from storage when the user lets go. Returning from the accessibility settings, with
 * any result, opens the app list.
 */
package com.ixlevia.safestcallnotifier.UserInterface;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixlevia.safestcallnotifier.Constants;
import com.ixlevia.safestcallnotifier.FlashLightService;
import com.ixlevia.safestcallnotifier.PersistentSettings;
import com.ixlevia.safestcallnotifier.R;

/**
 * Settings tab. Lets the user pick apps, open the accessibility settings, test the
 * flash and adjust the flash counts for messages and calls.
 *
 */
public class SettingsFragment extends TabFragmentBase {
    /**
     * The fragment argument representing the section number for a fragment.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";
    
    @Override
    public String getTitle() {
        return "Settings";
    }
    
    @Override
    public int getTitleStringId() {
        return R.string.settings_title;
    }

    @Override
    public int getIconResourceId() {
        return android.R.drawable.ic_menu_preferences;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        
        // Captured by every listener below. Flash counts default to 1 when nothing is stored.
        final PersistentSettings settings = PersistentSettings.getInstance(getActivity());
        
        Button showApps = (Button) rootView.findViewById(R.id.button_show_apps);
        showApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AppList.class);
                startActivity(intent);
            }
        });
        
        Button enableNotifications = (Button) rootView.findViewById(R.id.button_enable_notifications);
        enableNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                // Request code 0 only marks this launch; onActivityResult does not check it.
                startActivityForResult(intent, 0);
            }
        });
        
        Button testAppsFlash = (Button) rootView.findViewById(R.id.button_test_apps);
        testAppsFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the strobe with the message flash count read at click time, so it reflects
                // the latest seek bar position.
                Intent intent = new Intent(getActivity(), FlashLightService.class);
                intent.setAction(FlashLightService.START_STROBE);
                int flashCount = settings.getInt(Constants.MESSAGES_FLASH_COUNT, 1);
                intent.putExtra(FlashLightService.STROBE_VAL, flashCount);
                getActivity().startService(intent);
            }
        });
        
        int messageFlashCount = settings.getInt(Constants.MESSAGES_FLASH_COUNT, 1);
        
        SeekBar seekBarMessages = (SeekBar) rootView.findViewById(R.id.seekbar_message_flash_count);
        final TextView messageFlashCountText = (TextView) rootView.findViewById(R.id.textview_message_flashcount);
        messageFlashCountText.setText(getActivity().getString(R.string.flash_count) + ": " + messageFlashCount);
        // Set before the listener is attached, so the restored value is not written back.
        seekBarMessages.setProgress(messageFlashCount);
        seekBarMessages.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reads back what onProgressChanged stored rather than the bar's progress, so
                // while dragging the label keeps its old number.
                int flashCount = settings.getInt(Constants.MESSAGES_FLASH_COUNT, 1);
                messageFlashCountText.setText(getActivity().getString(R.string.flash_count) + ": " + flashCount);
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Called for each step while dragging and for programmatic changes too; a progress
                // of 0 is stored as is.
                settings.putInt(Constants.MESSAGES_FLASH_COUNT, progress);
            }
        });
        
        int callsFlashCount = settings.getInt(Constants.CALLS_FLASH_COUNT, 1);
        final TextView callFlashCount = (TextView) rootView.findViewById(R.id.textview_call_flashcount);
        callFlashCount.setText(getActivity().getString(R.string.flash_count) + ": " + callsFlashCount);
        
        SeekBar seekBarCalls = (SeekBar) rootView.findViewById(R.id.seekbar_call_flash_count);
        // As with messages, the listener attaches after the restore, so storage is only written by
        // later changes.
        seekBarCalls.setProgress(callsFlashCount);
        seekBarCalls.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int flashCount = settings.getInt(Constants.CALLS_FLASH_COUNT, 1);
                callFlashCount.setText(getActivity().getString(R.string.flash_count) + ": " + flashCount);
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.putInt(Constants.CALLS_FLASH_COUNT, progress);
            }
        });
        
        Button showOtherApps = (Button) rootView.findViewById(R.id.button_show_other_apps);
        showOtherApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search URI is an http link, opened with ACTION_VIEW by whatever app handles
                // it.
                final String MARKET_URI = "http://market.android.com/search?q=pub:\"Sample Apps Studio\"";
                Uri marketUri = Uri.parse(MARKET_URI);
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                getActivity().startActivity(marketIntent);
            }
        });
        
        return rootView;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request code and result, including when the user backs out of the
        // accessibility settings.
        Intent intent = new Intent(getActivity(), AppList.class);
        startActivity(intent);
    }
}
