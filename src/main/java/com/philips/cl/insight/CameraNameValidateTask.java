/*
 * Checks a new camera's name in the background against the account's device list, fetched from
 * AppSession.apiManager, and reports back through publishProgress codes that handleProgress acts
 * on in the UI thread. Code 1 starts a DeviceRegisterTask. The duplicate-name string id clears the
 * name and shows a warning. The validating string id updates the status text. With a prespecified
 * name registration always goes ahead, possibly under a numbered name; otherwise an exact,
 * case-insensitive alias clash on a different MAC stops it.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;

import java.util.List;

import net.garnenix.data.DeviceData;

/**
 * Validates camera name against the list for existing name and warns the user if the name is duplicate
 *
 */
class CameraNameValidateTask extends AsyncTask<String, Integer, Integer> {

    final DevSetupStepSixActivity activity;
    private final int mode = 1;

    CameraNameValidateTask(DevSetupStepSixActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(String... camNames) {
        return validateCameraName(camNames);
    }

    protected Integer validateCameraName(String... camNames) {
        String camName = camNames[0];

        List<DeviceData> deviceList = AppSession.apiManager.getDevices(true, false, "all");
        // In prespecified mode, an alias containing camName on the same MAC reuses that alias, and
        // a containing alias on another MAC triggers numbering. Every path in this branch ends in
        // code 1, including an empty or null list.
        if (activity.prespecifiedCamName) {
            if (deviceList != null && deviceList.size() > 0) {
                boolean nameMatched = false;
                for (int i = 0; i < deviceList.size(); i++) {

                    // match camera name
                    if (deviceList.get(i).getDeviceAlias().contains(camName)) {

                        // The device is already registered under a matching alias, so its stored
                        // alias is kept and registration starts at once.
                        if (deviceList.get(i).getDeviceAddress().equalsIgnoreCase(activity.newCamMac)) {

                            activity.newCamName = deviceList.get(i).getDeviceAlias();
                            publishProgress(1);
                            return 0;
                        }
                        nameMatched = true;
                    }
                }
                if (nameMatched) {
                    // Finds the highest number after camName among the other aliases. For camName
                    // "Cam" with aliases "Cam", "Cam 2" and "Cam 5", maxIndex becomes 5 and " 6"
                    // is appended; a lone "Cam" yields " 1".
                    int maxIndex = 0;
                    for (int i = 0; i < deviceList.size(); i++) {
                        String currentCamName = deviceList.get(i).getDeviceAlias();

                        if (!camName.equalsIgnoreCase(currentCamName)) {
                            if (currentCamName.contains(camName)) {
                                // Takes whatever follows the first camName.length() characters. An
                                // alias such as "MyCam 3" yields "am 3", which fails to parse and
                                // is skipped by the catch below.
                                String indexString = currentCamName.substring(camName.length()).trim();
                                try {
                                    int currentIndex = Integer.parseInt(indexString);

                                    if (currentIndex > maxIndex) {
                                        maxIndex = currentIndex;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // The number suffix is appended to activity.newCamName, not to camName.
                    activity.newCamName = activity.newCamName.concat(" " + (maxIndex + 1));
                }
            }

            publishProgress(1);

        } else {
            if (deviceList != null && deviceList.size() > 0) {
                for (int i = 0; i < deviceList.size(); i++) {

                    if (deviceList.get(i).getDeviceAlias() != null
                            && deviceList.get(i).getDeviceAlias().length() > 0
                            && deviceList.get(i).getDeviceAddress() != null
                            && deviceList.get(i).getDeviceAddress().length() > 0) {

                        // match camera name
                        if (deviceList.get(i).getDeviceAlias().equalsIgnoreCase(camName)) {

                            // A matching alias on this same MAC is not a clash, so the break skips
                            // the rest of the list and code 1 is published.
                            if (deviceList.get(i).getDeviceAddress().equalsIgnoreCase(activity.newCamMac)) {
                                break;
                            }
                            publishProgress(R.string.string_duplicate_camera_name);
                            return 0;
                        }
                    }
                }
            }

            publishProgress(1);
        }
        return 0;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        handleProgress(values);
    }

    protected void handleProgress(Integer... values) {
        if (values[0] == R.string.string_duplicate_camera_name) {
            activity.newCamName = "";
            activity.showDialog4(R.layout.dialog_error_warning, activity.getString(R.string.string_duplicate_camera_name), activity.getString(R.string.string_duplicate_camera_name_desc));
        } else if (values[0] == 1) {
            // This runs on the UI thread, so the registration task is created and started there
            // and kept in activity.pendingTask.
            activity.pendingTask = new DeviceRegisterTask(activity);
            activity.pendingTask.execute();
        } else if (values[0] == R.string.string_dev_regi_validate_cam_name) {
            activity.infoText.setText(activity.getString(R.string.string_dev_regi_validate_cam_name));
        }
    }

    @Override
    protected void onPreExecute() {
        // The status text is routed through handleProgress rather than set directly here.
        publishProgress(R.string.string_dev_regi_validate_cam_name);
    }
}
