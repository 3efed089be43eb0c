package com.philips.cl.telvinex;

import android.app.Dialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOOSMPType;

import java.io.File;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds the player options read from appcfg.xml and turns failed player calls into a behavior for
 * the app's BehaviorHandler. A file option is an element
 * {@code <option id="N" name="..." select="V"/>}; getSettings(N) returns it with getSelect() == V.
 */
public class AppBehaviorManagerImpl implements PlayerEventHandler
{
    private static final String TAG = "AppBehaviorManagerImpl";

    private final HashMap<Integer, StreamInfo> options = new HashMap<Integer, StreamInfo>();
    private BehaviorHandler handler;
    VOCommonPlayer player;

    /** Dialog shown by MyDialogPreference; set before the preference is clicked. */
    Dialog dialog;
    /** Id of the subtitle preview view in SubtitlePreference's layout. */
    int previewViewId;
    TextView previewTextView;

    /** The context is unused: the options come from the file given to setDataSource. */
    public AppBehaviorManagerImpl(Context context)
    {
    }

    /**
     * A return code other than VO_OSMP_ERR_NONE stops playback: the handler gets
     * APP_BEHAVIOR_STOP_PLAY with the label and code, and its value (1) is returned. Success returns 0.
     */
    public int setOption(String label, int returnCode)
    {
        if (returnCode == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue()) {
            return 0;
        }
        AppBehavior behavior = AppBehavior.APP_BEHAVIOR_STOP_PLAY;
        if (handler != null) {
            handler.handleBehavior(behavior, label + " failed (" + returnCode + ")");
        }
        return behavior.getValue();
    }

    public StreamInfo getSettings(int id)
    {
        return options.get(id);
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE applyBehavior(BehaviorHandler behaviorhandler)
    {
        handler = behaviorhandler;
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE attachPlayer(VOCommonPlayer voplayer)
    {
        player = voplayer;
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /** Reads the options of the appcfg.xml at path; a file that cannot be read leaves none. */
    public VOOSMPType.VO_OSMP_RETURN_CODE setDataSource(String path)
    {
        options.clear();
        try {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(path)).getElementsByTagName("option");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                StreamInfo info = new StreamInfo();
                info.setType(Integer.parseInt(element.getAttribute("id")));
                info.setName(element.getAttribute("name"));
                info.setSelect(Integer.parseInt(element.getAttribute("select")));
                options.put(info.getType(), info);
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not read " + path, e);
        }
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /** Player events need no behavior of their own here; the listener handles them. */
    public int invokeRequest(int event, int param1, int param2, Object obj)
    {
        return 0;
    }

    /** Redraws the subtitle preview after the player has set its sample text. */
    void updatePreview()
    {
        if (previewTextView != null) {
            previewTextView.invalidate();
        }
    }

    /**
     * Clicking this preference shows the dialog held by the manager, not one that DialogPreference
     * builds.
     */
    public static class MyDialogPreference extends DialogPreference {

        final AppBehaviorManagerImpl manager;

        public MyDialogPreference(AppBehaviorManagerImpl manager, Context context, AttributeSet attrs) {
            super(context, attrs);
            this.manager = manager;
        }

        @Override
        protected void onClick() {
            // manager.dialog must be set before the first click.
            manager.dialog.show();
        }
    }
}
