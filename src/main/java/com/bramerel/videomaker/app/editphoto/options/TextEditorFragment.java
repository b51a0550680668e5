/*
 * Hosts the text styling panels. Font, background, adjust, tool and opacity fragments all sit in
 * one container and are switched by hiding and showing them. onViewCreated loads the background
 * patterns, builds four icon tabs, and then setupFragments adds every panel and selects the font
 * panel. Tab selection and the tool panel's opacity request go through selectTab, which records
 * the visible panel in currentTab. The owner can also push size, padding and opacity values down
 * into the panels.
 */
package com.bramerel.videomaker.app.editphoto.options;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.bramerel.videomaker.app.editphoto.adjust.base.BaseOptionFragment;
import com.bramerel.videomaker.app.editphoto.adjust.fragment.EditorFragment;
import com.bramerel.videomaker.app.editphoto.adjust.fragment.OpacityFragment;
import com.bramerel.videomaker.app.editphoto.menu.TextStyleListener;
import com.bramerel.videomaker.app.media.ResourceLoader;
import com.videomaker.photoslideshow.musicvideo.R;

import java.util.ArrayList;

/**
 * Shows one of five option panels at a time in a single container by showing and hiding them.
 * Panel callbacks are passed on to the TextStyleListener.
 */
public class TextEditorFragment extends EditorFragment implements View.OnClickListener, TabLayout.OnTabSelectedListener, FontListFragment.FontListener, TextAdjustFragment.TextAdjustListener, ToolMenuFragment.ToolListener, BackgroundFragment.BackgroundListener, OpacityFragment.OpacityListener {
    private ImageView expandButton;
    private TabLayout tabLayout;
    /**
     * One tab per icon, in the order font, background, adjust, tool. The opacity panel has no tab
     * and is reached only through onOpacitySelected.
     */
    private int[] tabIcons = {R.drawable.ic_font_text, R.drawable.ic_background, R.drawable.ic_adjust, R.drawable.ic_settings};
    private BaseOptionFragment fontFragment;
    private BaseOptionFragment backgroundFragment;
    private BaseOptionFragment adjustFragment;
    private BaseOptionFragment toolFragment;
    private BaseOptionFragment opacityFragment;
    /**
     * Taken from host in setupFragments. Every panel transaction in this class goes through it.
     */
    private FragmentManager fragmentManager;
    private TextStyleListener textStyleListener = null;
    private int initialTextSize;
    /**
     * Index of the visible panel, or -1 before the first selectTab. 4 means the opacity panel.
     */
    private int currentTab = -1;
    /**
     * Starts true; onTabReselected acts only while this is false, and onTabSelected sets it true.
     */
    private boolean tabSelectionLocked = true;
    /**
     * Null or empty when loading fails. Only null keeps the background panel from being created.
     */
    private ArrayList<String> backgroundPatterns = null;

    /**
     * Adds the panel without a back stack entry, so Back does not remove it.
     */
    private void addFragment(FragmentManager manager, Fragment fragment) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.layout_text_editor_container, fragment);
        transaction.commit();
    }

    private void showContainer(FragmentManager manager) {
        // With POP_BACK_STACK_INCLUSIVE, this pops the back stack entry whose id equals this
        // value, together with every entry above it.
        manager.popBackStack(R.id.layout_text_editor_container, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Used on the first selection, so only the chosen panel stays shown after all of them were
     * added.
     */
    private void hideAllFragments() {
        hideFragment(this.fragmentManager, this.fontFragment);
        hideFragment(this.fragmentManager, this.backgroundFragment);
        hideFragment(this.fragmentManager, this.adjustFragment);
        hideFragment(this.fragmentManager, this.toolFragment);
        hideFragment(this.fragmentManager, this.opacityFragment);
    }

    /**
     * Each show or hide is its own committed transaction.
     */
    private void hideFragment(FragmentManager manager, Fragment fragment) {
        FragmentTransaction transaction = manager.beginTransaction();
        if (fragment != null) transaction.hide(fragment);
        transaction.commit();
    }

    /**
     * On failure it only shows a toast. An empty but non-null list still lets setupFragments
     * create the background panel.
     */
    private void loadBackgroundPatterns() {
        this.backgroundPatterns = ResourceLoader.getBackgroundPatterns();
        if (this.backgroundPatterns == null || this.backgroundPatterns.size() <= 0) {
            Toast.makeText(getContext(), getString(R.string.load_bg_pattern_failed), Toast.LENGTH_SHORT).show();
        }
    }

    public static TextEditorFragment newInstance(int textSize) {
        TextEditorFragment textEditorFragment = new TextEditorFragment();
        textEditorFragment.initialTextSize = textSize;
        return textEditorFragment;
    }

    private void setupTabs() {
        // The tab listener is registered after all tabs are added, so TabLayout's automatic
        // selection of the first added tab never reaches onTabSelected. setupFragments selects
        // panel 0 itself.
        this.expandButton.setOnClickListener(this);
        for (int iconRes : this.tabIcons) {
            View tabView = this.host.getLayoutInflater().inflate(R.layout.custom_tab, null);
            View iconView = tabView.findViewById(R.id.icon_tab);
            iconView.setBackgroundResource(iconRes);
            TabLayout.Tab tab = tabLayout.newTab();
            // Only the inner icon view of each inflated custom_tab layout becomes the tab's custom
            // view.
            tab.setCustomView(iconView);
            tabLayout.addTab(tab);
        }
        this.tabLayout.addOnTabSelectedListener(this);
    }

    /**
     * Panel index: 0 font, 1 background, 2 adjust, 3 tool, 4 opacity. Other values do nothing. show
     * true shows the panel; false hides it.
     */
    private void updateTabFragment(int panel, boolean show) {
        if (panel != 0) {
            if (panel != 1) {
                if (panel != 2) {
                    if (panel != 3) {
                        if (panel == 4) {
                            setFragmentShown(this.opacityFragment, show);
                            return;
                        }
                        return;
                    }
                    setFragmentShown(this.toolFragment, show);
                    return;
                }
                setFragmentShown(this.adjustFragment, show);
                return;
            }
            setFragmentShown(this.backgroundFragment, show);
            return;
        }
        setFragmentShown(this.fontFragment, show);
    }

    /**
     * Routes to a show or hide transaction on the shared manager. A null fragment still commits an
     * empty transaction.
     */
    private void setFragmentShown(Fragment fragment, boolean show) {
        if (show) {
            showFragment(this.fragmentManager, fragment);
        } else {
            hideFragment(this.fragmentManager, fragment);
        }
    }

    private void showFragment(FragmentManager manager, Fragment fragment) {
        FragmentTransaction transaction = manager.beginTransaction();
        if (fragment != null) transaction.show(fragment);
        transaction.commit();
    }

    /**
     * Hides the previous panel before showing the new one. On the first call it hides every
     * panel instead, then records the new index.
     */
    private void selectTab(int panel) {
        if (this.currentTab == -1) {
            hideAllFragments();
        } else {
            updateTabFragment(this.currentTab, false);
        }
        updateTabFragment(panel, true);
        this.currentTab = panel;
    }

    private int getBackStackCount(FragmentManager manager) {
        return manager.getBackStackEntryCount();
    }

    @Override
    public void onTextSizeChanged(int size) {
        if (textStyleListener != null) {
            textStyleListener.onTextSizeChanged(size);
        }
    }

    @Override
    public void onAlignRight() {
        if (textStyleListener != null) {
            textStyleListener.onAlignRight();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_text_editor, viewGroup, false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        if (this.tabSelectionLocked) {
            return;
        }
        int position = tab.getPosition();
        // Reselecting a tab re-runs selectTab. Example: with currentTab at 4 after the opacity
        // panel opened, reselecting tab 3 hides the opacity panel and shows the tool panel again.
        if (position == 0 || position == 1 || position == 2 || position == 3) {
            selectTab(position);
        }
    }

    @Override
    public void onAlignCenter() {
        if (textStyleListener != null) {
            textStyleListener.onAlignCenter();
        }
    }

    @Override
    public void onPaddingChanged(int progress) {
        if (textStyleListener != null) {
            textStyleListener.onPaddingChanged(progress);
        }
    }

    @Override
    public void onAlignLeft() {
        if (textStyleListener != null) {
            textStyleListener.onAlignLeft();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onZoomIn(int position) {
        if (textStyleListener != null) {
            textStyleListener.onZoomIn(position);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.expandButton = view.findViewById(R.id.btn_expand_text_editor);
        this.tabLayout = view.findViewById(R.id.tablayout_text_editor);
        // Patterns are loaded before setupFragments, which uses them to decide whether to create
        // the background panel.
        loadBackgroundPatterns();
        setupTabs();
        setupFragments();
    }

    /**
     * Order: create the panels, add all to the container, then selectTab(0) hides them all and
     * shows the font panel. backgroundFragment stays null unless patterns loaded non-null.
     */
    public void setupFragments() {
        this.fragmentManager = this.host.getSupportFragmentManager();
        this.fontFragment = new FontListFragment().setListener(this);
        this.adjustFragment = TextAdjustFragment.newInstance(this.initialTextSize).setListener(this);
        this.toolFragment = new ToolMenuFragment().setListener(this);
        this.opacityFragment = new OpacityFragment().setOpacityListener(this);
        // This runs only when the host manager already holds back stack entries.
        if (getBackStackCount(this.fragmentManager) > 0) {
            showContainer(this.fragmentManager);
        }
        if (this.backgroundPatterns != null) {
            // Created only here. Without patterns, selecting tab 1 hides the current panel and
            // shows nothing, because showFragment skips a null fragment.
            this.backgroundFragment = new BackgroundFragment().setListener(this);
            ((BackgroundFragment) this.backgroundFragment).setBackgrounds(this.backgroundPatterns);
            addFragment(this.fragmentManager, this.backgroundFragment);
        }
        addFragment(this.fragmentManager, this.fontFragment);
        addFragment(this.fragmentManager, this.adjustFragment);
        addFragment(this.fragmentManager, this.toolFragment);
        addFragment(this.fragmentManager, this.opacityFragment);
        selectTab(0);
    }

    @Override
    public void onOpacitySelected(int position) {
        selectTab(4);
        if (textStyleListener != null) {
            textStyleListener.onOpacityPanelShown();
        }
    }

    /**
     * Returns from the opacity panel to the tool panel without calling selectTab, and sets
     * currentTab to 3 directly. The tab strip's selection is left as it was.
     */
    public void showStyleTab() {
        setFragmentShown(this.opacityFragment, false);
        setFragmentShown(this.toolFragment, true);
        this.currentTab = 3;
    }

    @Override
    public void onMoveUp(int position) {
        if (textStyleListener != null) {
            textStyleListener.onMoveUp(position);
        }
    }

    @Override
    public void onMoveDown(int position) {
        if (textStyleListener != null) {
            textStyleListener.onMoveDown(position);
        }
    }

    /**
     * True only while the opacity panel, index 4, is the recorded panel. showStyleTab and any tab
     * switch set another index.
     */
    public boolean isColorTabSelected() {
        return this.currentTab == 4;
    }

    @Override
    public void onRotateRight(int position) {
        if (textStyleListener != null) {
            textStyleListener.onRotateRight(position);
        }
    }

    @Override
    public void onMoveRight(int position) {
        if (textStyleListener != null) {
            textStyleListener.onMoveRight(position);
        }
    }

    /**
     * Does nothing until setupFragments has created the opacity panel.
     */
    public void updateColorOpacity(int opacity) {
        if (this.opacityFragment == null) {
            return;
        }
        ((OpacityFragment) this.opacityFragment).setProgress(opacity);
    }

    @Override
    public void onOpacityChanged(int opacity) {
        if (textStyleListener != null) {
            textStyleListener.onOpacityChanged(opacity);
        }
    }

    /**
     * Does nothing until setupFragments has created the adjust panel. After that, the call reaches
     * TextAdjustFragment.setPaddingProgress.
     */
    public void setPaddingProgress(int progress) {
        if (this.adjustFragment == null) {
            return;
        }
        ((TextAdjustFragment) this.adjustFragment).setPaddingProgress(progress);
    }

    @Override
    public void onZoomOut(int position) {
        if (textStyleListener != null) {
            textStyleListener.onZoomOut(position);
        }
    }

    /**
     * Same guard as setPaddingProgress. This one forwards to the adjust panel's size seek bar.
     */
    public void setSizeProgress(int size) {
        if (this.adjustFragment == null) {
            return;
        }
        ((TextAdjustFragment) this.adjustFragment).setSizeProgress(size);
    }

    @Override
    public void onMoveLeft(int position) {
        if (textStyleListener != null) {
            textStyleListener.onMoveLeft(position);
        }
    }

    /**
     * Returns this for chaining. It may stay unset, because every forwarding callback checks for
     * null.
     */
    public TextEditorFragment setEditListener(TextStyleListener textStyleListener) {
        this.textStyleListener = textStyleListener;
        return this;
    }

    @Override
    public void onRotateLeft(int position) {
        if (textStyleListener != null) {
            textStyleListener.onRotateLeft(position);
        }
    }

    /**
     * Positions 0..3 lock onTabReselected and switch panels. Position 2 first calls
     * onAdjustTabSelected. Other positions are ignored.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        boolean switchPanel;
        int position = tab.getPosition();
        if (position != 0 && position != 1) {
            if (position == 2) {
                if (textStyleListener != null) {
                    textStyleListener.onAdjustTabSelected();
                }
                switchPanel = true;
            } else {
                // Of the positions past 2, only 3 switches panels.
                switchPanel = position == 3;
            }
        } else {
            switchPanel = true;
        }
        if (switchPanel) {
            // The flag is set before the switch, so onTabReselected stays inert from the first
            // real selection on.
            this.tabSelectionLocked = true;
            selectTab(position);
        }
    }

    @Override
    public void onClick(View view) {
        // Acts on the fragment tagged "ImageEditorFragment" with the same transaction step as
        // hideFragment, plus slide animations.
        if (view.getId() == R.id.btn_expand_text_editor) {
            Fragment fragment = getParentFragmentManager().findFragmentByTag("ImageEditorFragment");
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            transaction.hide(fragment);
            transaction.commit();
        }
    }

    @Override
    public void onColorChanged(int color) {
        if (textStyleListener != null) {
            textStyleListener.onTextColorChanged(color);
        }
    }

    @Override
    public void onBackgroundSelected(String fileName) {
        if (textStyleListener != null) {
            textStyleListener.onTextChanged(fileName);
        }
    }

    @Override
    public void onTypefaceChanged(Typeface typeface, int position) {
        if (textStyleListener != null) {
            textStyleListener.onTypefaceChanged(typeface);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }
}
