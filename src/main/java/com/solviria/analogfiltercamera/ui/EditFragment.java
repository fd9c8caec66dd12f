/*
 * Shows the editing panel for one image adjustment, chosen by the "type_edit" argument.
 * onCreateView reads the arguments first, then binds the views, then configures the seek bar
 * range, label and title for that type. Types 7 and 8 also show a horizontal picker of scratch or
 * overlay paths. Changes are sent out as broadcasts: seek bar values when the finger is lifted,
 * and picker choices as soon as they are made. Exit first rebroadcasts any starting value that has
 * changed, then closes the panel through the host MainActivity, just as OK does.
 */
package com.solviria.analogfiltercamera.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solviria.analogfiltercamera.R;
import com.solviria.analogfiltercamera.adapter.OverlayAdapter;
import com.solviria.analogfiltercamera.adapter.ScratchAdapter;

public class EditFragment extends Fragment implements View.OnClickListener, OverlayAdapter.OverlayListener, ScratchAdapter.ScratchListener {

    private TextView tvProgress, nameView;
    private ImageView exitButton, okButton;
    /**
     * initialProgress and initialPosition keep the values from the arguments so Exit can restore
     * them, and progress follows the bar as the user drags it. initialPosition stays -1 unless the
     * type is 7 or 8.
     */
    private int initialProgress = 0, progress = 0, initialPosition = -1, editType;
    /**
     * Only types 7 and 8 set these paths. Exit compares them only for those types, so for other
     * types their values have no effect.
     */
    private String initialPath = "", appliedPath = "";
    private RecyclerView scratchRecycler;
    private ScratchAdapter scratchAdapter;
    private OverlayAdapter overlayAdapter;
    private SeekBar seekBar;
    private MainActivity activity;
    /**
     * The three intents are built once in bindViews and reused. Each send overwrites the extras
     * first, so a receiver always sees the latest path, position or value.
     */
    private Intent processIntent, scratchIntent, overlayIntent;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgExit:
                // Sends a restore only if the value moved. Sending initialProgress with editType
                // tells the receiver to return that adjustment to where it started.
                if (progress != initialProgress) {
                    processIntent.putExtra("send_process", initialProgress);
                    processIntent.putExtra("type_edit", editType);
                    getActivity().sendBroadcast(processIntent);
                }


                // Example: with type 7, a user opens on one scratch, picks another, then taps
                // Exit. appliedPath now differs from initialPath, so the original path and
                // position are broadcast again.
                if (editType == 7 && !initialPath.equals(appliedPath)) {
                    scratchIntent.putExtra("scratch_path", initialPath);
                    scratchIntent.putExtra("scratch_position", initialPosition);
                    getActivity().sendBroadcast(scratchIntent);
                }

                if (editType == 8 && !initialPath.equals(appliedPath)) {
                    overlayIntent.putExtra("overlay_path", initialPath);
                    overlayIntent.putExtra("overlay_position", initialPosition);
                    getActivity().sendBroadcast(overlayIntent);
                }
                // after reverting, exit closes the editor just like OK
            case R.id.imgOk:
                // activity is set only in onAttach, and only when the host is a MainActivity.
                activity.exitWithTransition();
                break;

        }

    }

    /**
     * Must run before the listener is set and before configureForEditType, since both use the
     * views and the intents created here. Both adapters get this fragment as their selection
     * listener.
     */
    private void bindViews(View view) {
        tvProgress = (TextView) view.findViewById(R.id.tvProgress);
        scratchRecycler = (RecyclerView) view.findViewById(R.id.rcvScratch);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        exitButton = (ImageView) view.findViewById(R.id.imgExit);
        nameView = (TextView) view.findViewById(R.id.tvNameEdit);
        okButton = (ImageView) view.findViewById(R.id.imgOk);

        scratchAdapter = new ScratchAdapter(getActivity(), this);
        overlayAdapter = new OverlayAdapter(getActivity(), this);

        exitButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // A broadcast reaches only receivers registered for the same action string. These strings
        // therefore have to stay exactly as the receivers use them.
        processIntent = new Intent("broardcast_send_process");
        scratchIntent = new Intent("broadcast_send_scratch");
        overlayIntent = new Intent("broadcast_send_overlay");
    }

    @Override
    public void onOverlaySelected(int position, String path) {
        // Records the choice so Exit can tell whether it differs from the starting path. The
        // choice is sent right away instead of waiting for OK.
        appliedPath = path;

        overlayIntent.putExtra("overlay_path", path);
        overlayIntent.putExtra("overlay_position", position);
        getActivity().sendBroadcast(overlayIntent);
    }

    @Override
    public void onScratchSelected(int position, String path) {
        // Same flow as onOverlaySelected, but it uses the scratch intent and its extra keys.
        appliedPath = path;

        scratchIntent.putExtra("scratch_path", path);
        scratchIntent.putExtra("scratch_position", position);
        getActivity().sendBroadcast(scratchIntent);
    }

    /**
     * Each posted runnable sets the bar from progress later on the UI thread, after
     * configureForEditType has set the bar's max.
     */
    private class ExposureRunnable implements Runnable {
        @Override
        public void run() {
            seekBar.setProgress(progress);

        }
    }

    private SeekBar.OnSeekBarChangeListener onSeekChange = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
            // Calls from setProgress in code report fromUser as false. The runnables therefore
            // move the bar without changing progress or the label, which configureForEditType has
            // already written.
            if (fromUser) {
                progress = value;
                switch (editType) {
                    case 1:
                        // Types with max 100 are centred on 50, so a value of 30 shows "-20%".
                        tvProgress.setText((progress - 50) + "%");
                        break;
                    case 2:
                        tvProgress.setText((progress - 50) + "%");
                        break;
                    case 3:
                        tvProgress.setText((progress - 50) + "%");
                        break;
                    case 4:
                        // Saturation's max is 200, centred on 100, so a value of 150 shows "50%".
                        tvProgress.setText((progress - 100) + "%");
                        break;
                    case 5:
                        tvProgress.setText((progress - 50) + "%");
                        break;
                    case 6:
                        tvProgress.setText((progress) + "%");
                        break;
                    case 7:
                        tvProgress.setText((progress) + "%");
                        break;
                    case 8:
                        // Overlay's max is 150 and the label scales to a percent, so a value of 75
                        // gives 75 * 100 / 150 = 50%.
                        tvProgress.setText((progress) * 100 / 150 + "%");
                        break;
                    case 9:
                        // The 0..80 range maps to 2000K..10000K, so a value of 45 gives 2000 +
                        // 4500 = 6500K.
                        tvProgress.setText((2000 + value * 100) + "K");
                        break;
                    case 10:
                        tvProgress.setText((progress) + "%");
                        break;
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Sends only when the finger lifts, not on every step, with the last value reached and
            // the edit type.
            processIntent.putExtra("send_process", progress);
            processIntent.putExtra("type_edit", editType);
            getActivity().sendBroadcast(processIntent);

        }
    };

    private class BrightnessRunnable implements Runnable {
        @Override
        public void run() {
            seekBar.setProgress(progress);

        }
    }

    private class ContrastRunnable implements Runnable {
        @Override
        public void run() {
            seekBar.setProgress(progress);

        }
    }

    private class SaturationRunnable implements Runnable {
        @Override
        public void run() {
            seekBar.setProgress(progress);

        }
    }

    private class SharpenRunnable implements Runnable {
        @Override
        public void run() {
            seekBar.setProgress(progress);

        }
    }

    private class VignetteRunnable implements Runnable {
        @Override
        public void run() {
            // Moves the bar to 50 before the stored value. Both calls come from code, so
            // onProgressChanged ignores them and only the bar's position changes.
            seekBar.setProgress(50);
            seekBar.setProgress(progress);
        }
    }

    private class TemperatureRunnable implements Runnable {
        @Override
        public void run() {
            seekBar.setProgress(progress);

        }
    }

    private class HighlightRunnable implements Runnable {
        @Override
        public void run() {
            seekBar.setProgress(50);
            seekBar.setProgress(progress);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host is any other context, activity stays null.
        if (context instanceof MainActivity) {
            activity = (MainActivity) context;
        }
    }

    /**
     * Sets the max before posting setProgress because setProgress clamps to the current max. For
     * example, a saturation value of 150 would be cut to the default max of 100 if the order were
     * swapped.
     */
    private void configureForEditType(){
        switch (editType){
            case 1:
                seekBar.setMax(100);
                tvProgress.setText((progress - 50) + "%");
                seekBar.post(new ExposureRunnable());

                nameView.setText("Exposure");
                break;

            case 2:
                seekBar.setMax(100);
                tvProgress.setText((progress - 50) + "%");
                seekBar.post(new BrightnessRunnable());

                nameView.setText("Brightness");
                break;

            case 3:
                seekBar.setMax(100);
                tvProgress.setText((progress  - 50) + "%");
                seekBar.post(new ContrastRunnable());

                nameView.setText("Contrast");
                break;

            case 4:
                seekBar.setMax(200);
                tvProgress.setText((progress - 100) + "%");
                seekBar.post(new SaturationRunnable());

                nameView.setText("Saturation");
                break;

            case 5:
                seekBar.setMax(100);
                tvProgress.setText((progress  - 50) + "%");
                seekBar.post(new SharpenRunnable());

                nameView.setText("Sharpen");
                break;

            case 6:
                seekBar.setMax(100);

                tvProgress.setText((progress) + "%");
                seekBar.post(new VignetteRunnable());

                nameView.setText("Vignette");
                break;

            // The scratch list reuses scratchRecycler. The starting item is marked as selected,
            // and the scroll is posted so that it runs after the adapter has been attached.
            case 7:

                tvProgress.setText((progress) + "%");
                scratchRecycler.setVisibility(View.VISIBLE);

                RecyclerView.LayoutManager scratchLayoutManager = new LinearLayoutManager(getActivity(),
                        LinearLayoutManager.HORIZONTAL, false);
                scratchRecycler.setLayoutManager(scratchLayoutManager);
                scratchRecycler.setAdapter(scratchAdapter);
                scratchAdapter.setSelectedPosition(initialPosition);
                scratchRecycler.post(new ScratchScrollRunnable());

                seekBar.setMax(100);
                seekBar.post(new ScratchRunnable());

                nameView.setText("Scratch");
                break;

            // Uses the same recycler with the overlay adapter. A max of 150 matches the * 100 /
            // 150 percent label.
            case 8:

                tvProgress.setText((progress) * 100 / 150 + "%");
                scratchRecycler.setVisibility(View.VISIBLE);

                RecyclerView.LayoutManager overlayLayoutManager = new LinearLayoutManager(getActivity(),
                        LinearLayoutManager.HORIZONTAL, false);
                scratchRecycler.setLayoutManager(overlayLayoutManager);
                scratchRecycler.setAdapter(overlayAdapter);
                overlayAdapter.setSelectedPosition(initialPosition);
                scratchRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        scratchRecycler.scrollToPosition(initialPosition);
                    }
                });

                seekBar.setMax(150);
                seekBar.post(new Runnable() {
                    @Override
                    public void run() {
                        seekBar.setProgress(progress);
                    }
                });

                nameView.setText("Overlay");
                break;

            case 9:
                // A max of 80 keeps the kelvin label between 2000K and 10000K.
                seekBar.setMax(80);
                tvProgress.setText((2000 + progress * 100) + "K");
                seekBar.post(new TemperatureRunnable());

                nameView.setText("Temperature");
                break;

            case 10:
                seekBar.setMax(100);
                tvProgress.setText((progress) + "%");
                seekBar.post(new HighlightRunnable());

                nameView.setText("Highlight");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private class ScratchRunnable implements Runnable {
        @Override
        public void run() {
            seekBar.setProgress(progress);
        }
    }

    private class ScratchScrollRunnable implements Runnable {
        @Override
        public void run() {
            scratchRecycler.scrollToPosition(initialPosition);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit, container, false);

        // Bundle.getInt returns 0 for a missing key, so an absent "type_edit" matches no case and
        // configures nothing. getArguments must not be null here.
        editType = getArguments().getInt("type_edit");
        initialProgress = getArguments().getInt("process");
        // progress starts equal to initialProgress, so an Exit without moving the bar sends no
        // restore.
        progress = initialProgress;
        if (editType == 7 || editType == 8) {
            // Overlay mode also reads the "scratch_path" and "scratch_position" keys.
            initialPath = getArguments().getString("scratch_path");
            // appliedPath starts equal to initialPath, so Exit restores only after the user has
            // picked something different.
            appliedPath = initialPath;
            initialPosition = getArguments().getInt("scratch_position");
        }

        bindViews(view);
        seekBar.setOnSeekBarChangeListener(onSeekChange);
        configureForEditType();


        return view;
    }
}
