/*
 * Shows a menu of 29 guidance entries and opens the PDF tied to whichever entry is tapped.
 * onCreate inflates one row per label id in GUIDANCE_LABEL_IDS, with dividers between rows, and
 * addItem gives each row its label resource id as its view id. onClick reads that id back, picks
 * the URL string resource at the same position, logs the label with the tracker and hands the
 * resolved address to ShowPdfTask. The list order is therefore shared state: a label's index must
 * match the number of its URL resource.
 */
package jp.qualevel.procguide.jsap2015s;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.task.ShowPdfTask;
import jp.qualevel.procguide.util.AppSetting;

public final class GuidanceCategoryActivity extends CommonMenuActivity
        implements View.OnClickListener {

    /**
     * Double-brace initialisation builds an anonymous ArrayList subclass, which is why the serial
     * warning is suppressed. The entry at position i pairs with URL resource number i+1 in
     * onClick, so inserting or reordering entries means changing both places together.
     */
    @SuppressWarnings("serial")
    private static final List<Integer> GUIDANCE_LABEL_IDS = new ArrayList<Integer>() {{
        add(R.string.dashboard_menu_guidance_guidance1);
        add(R.string.dashboard_menu_guidance_guidance2);
        add(R.string.dashboard_menu_guidance_guidance3);
        add(R.string.dashboard_menu_guidance_guidance4);
        add(R.string.dashboard_menu_guidance_guidance5);
        add(R.string.dashboard_menu_guidance_guidance6);
        add(R.string.dashboard_menu_guidance_guidance7);
        add(R.string.dashboard_menu_guidance_guidance8);
        add(R.string.dashboard_menu_guidance_guidance9);
        add(R.string.dashboard_menu_guidance_guidance10);
        add(R.string.dashboard_menu_guidance_guidance11);
        add(R.string.dashboard_menu_guidance_guidance12);
        add(R.string.dashboard_menu_guidance_guidance13);
        add(R.string.dashboard_menu_guidance_guidance14);
        add(R.string.dashboard_menu_guidance_guidance15);
        add(R.string.dashboard_menu_guidance_guidance16);
        add(R.string.dashboard_menu_guidance_guidance17);
        add(R.string.dashboard_menu_guidance_guidance18);
        add(R.string.dashboard_menu_guidance_guidance19);
        add(R.string.dashboard_menu_guidance_guidance20);
        add(R.string.dashboard_menu_guidance_guidance21);
        add(R.string.dashboard_menu_guidance_guidance22);
        add(R.string.dashboard_menu_guidance_guidance23);
        add(R.string.dashboard_menu_guidance_guidance24);
        add(R.string.dashboard_menu_guidance_guidance25);
        add(R.string.dashboard_menu_guidance_guidance26);
        add(R.string.dashboard_menu_guidance_guidance27);
        add(R.string.dashboard_menu_guidance_guidance28);
        add(R.string.dashboard_menu_guidance_guidance29);
    }};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guidance_category);

        setTitle(R.string.dashboard_menu_guidance);

        LinearLayout guidanceContainer =  (LinearLayout) findViewById(R.id.sub_guidance_container);
        LayoutInflater inflater = getLayoutInflater();

        // A divider is inflated before every row except the first, so 29 rows get 28 dividers
        // between them, and one bottom divider closes the list. Passing the container as root
        // makes inflate attach each divider to it directly.
        for (int i = 0; i < GUIDANCE_LABEL_IDS.size(); i++) {
            if (i != 0) {
                inflater.inflate(
                        R.layout.divider_sub_guidance, guidanceContainer);
            }
            addItem(inflater, guidanceContainer, GUIDANCE_LABEL_IDS.get(i));
        }

        inflater.inflate(
                R.layout.divider_bottom_sub_guidance, guidanceContainer);
    }

    /**
     * Inflates one row, labels it and registers this activity as its click listener. attachToRoot
     * is false so inflate returns the row itself rather than the container, which lets the id and
     * text be set before addView.
     */
    private void addItem(LayoutInflater inflater,
            LinearLayout container, int labelId) {
        LinearLayout guidanceItem = (LinearLayout) inflater.inflate(R.layout.item_sub_guidance,
                container, false);
        // The label's string resource id becomes the view id, and onClick relies on it both to
        // choose the URL and to fetch the label text for tracking, so label ids must be distinct.
        guidanceItem.setId(labelId);

        TextView labelText = (TextView) guidanceItem.findViewById(R.id.sub_guidance_label);
        labelText.setText(labelId);
        guidanceItem.setOnClickListener(this);

        container.addView(guidanceItem);
    }

    /**
     * Only rows built by addItem have this listener, so id is always one of the label ids. Each
     * comparison unboxes the Integer, so values are compared, not references. Example: tapping the
     * third row gives an id equal to entry 2, which selects url3.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        int urlId = 0;

        if (id == GUIDANCE_LABEL_IDS.get(0)) {
            urlId = R.string.dashboard_menu_submenu_info_url1;
        } else if (id == GUIDANCE_LABEL_IDS.get(1)) {
            urlId = R.string.dashboard_menu_submenu_info_url2;
        } else if (id == GUIDANCE_LABEL_IDS.get(2)) {
            urlId = R.string.dashboard_menu_submenu_info_url3;
        } else if (id == GUIDANCE_LABEL_IDS.get(3)) {
            urlId = R.string.dashboard_menu_submenu_info_url4;
        } else if (id == GUIDANCE_LABEL_IDS.get(4)) {
            urlId = R.string.dashboard_menu_submenu_info_url5;
        } else if (id == GUIDANCE_LABEL_IDS.get(5)) {
            urlId = R.string.dashboard_menu_submenu_info_url6;
        } else if (id == GUIDANCE_LABEL_IDS.get(6)) {
            urlId = R.string.dashboard_menu_submenu_info_url7;
        } else if (id == GUIDANCE_LABEL_IDS.get(7)) {
            urlId = R.string.dashboard_menu_submenu_info_url8;
        } else if (id == GUIDANCE_LABEL_IDS.get(8)) {
            urlId = R.string.dashboard_menu_submenu_info_url9;
        } else if (id == GUIDANCE_LABEL_IDS.get(9)) {
            urlId = R.string.dashboard_menu_submenu_info_url10;
        } else if (id == GUIDANCE_LABEL_IDS.get(10)) {
            urlId = R.string.dashboard_menu_submenu_info_url11;
        } else if (id == GUIDANCE_LABEL_IDS.get(11)) {
            urlId = R.string.dashboard_menu_submenu_info_url12;
        } else if (id == GUIDANCE_LABEL_IDS.get(12)) {
            urlId = R.string.dashboard_menu_submenu_info_url13;
        } else if (id == GUIDANCE_LABEL_IDS.get(13)) {
            urlId = R.string.dashboard_menu_submenu_info_url14;
        } else if (id == GUIDANCE_LABEL_IDS.get(14)) {
            urlId = R.string.dashboard_menu_submenu_info_url15;
        } else if (id == GUIDANCE_LABEL_IDS.get(15)) {
            urlId = R.string.dashboard_menu_submenu_info_url16;
        } else if (id == GUIDANCE_LABEL_IDS.get(16)) {
            urlId = R.string.dashboard_menu_submenu_info_url17;
        } else if (id == GUIDANCE_LABEL_IDS.get(17)) {
            urlId = R.string.dashboard_menu_submenu_info_url18;
        } else if (id == GUIDANCE_LABEL_IDS.get(18)) {
            urlId = R.string.dashboard_menu_submenu_info_url19;
        } else if (id == GUIDANCE_LABEL_IDS.get(19)) {
            urlId = R.string.dashboard_menu_submenu_info_url20;
        } else if (id == GUIDANCE_LABEL_IDS.get(20)) {
            urlId = R.string.dashboard_menu_submenu_info_url21;
        } else if (id == GUIDANCE_LABEL_IDS.get(21)) {
            urlId = R.string.dashboard_menu_submenu_info_url22;
        } else if (id == GUIDANCE_LABEL_IDS.get(22)) {
            urlId = R.string.dashboard_menu_submenu_info_url23;
        } else if (id == GUIDANCE_LABEL_IDS.get(23)) {
            urlId = R.string.dashboard_menu_submenu_info_url24;
        } else if (id == GUIDANCE_LABEL_IDS.get(24)) {
            urlId = R.string.dashboard_menu_submenu_info_url25;
        } else if (id == GUIDANCE_LABEL_IDS.get(25)) {
            urlId = R.string.dashboard_menu_submenu_info_url26;
        } else if (id == GUIDANCE_LABEL_IDS.get(26)) {
            urlId = R.string.dashboard_menu_submenu_info_url27;
        } else if (id == GUIDANCE_LABEL_IDS.get(27)) {
            urlId = R.string.dashboard_menu_submenu_info_url28;
        } else if (id == GUIDANCE_LABEL_IDS.get(28)) {
            urlId = R.string.dashboard_menu_submenu_info_url29;
        }

        // The label text is sent as the tracked view name. For the address, only the path of the
        // URL resource is kept; a path beginning with a slash replaces the whole path of
        // CONFIT_URL while its scheme and host stay, and any query or fragment of the resource URL
        // is dropped.
        getTracker().sendView(getString(id));
        // The PDFs are served at the path of their URL on the event service's host.
        new ShowPdfTask(this, URI.create(AppSetting.CONFIT_URL).resolve(URI.create(getString(urlId)).getPath()).toString()).showPdf();
    }
}
