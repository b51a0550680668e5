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
 * Shows one of five option panels at a time in a single container by attaching and detaching them.
 * Panel callbacks are passed on to the TextStyleListener.
 */
public class TextEditorFragment extends EditorFragment implements View.OnClickListener, TabLayout.OnTabSelectedListener, FontListFragment.FontListener, TextAdjustFragment.TextAdjustListener, ToolMenuFragment.ToolListener, BackgroundFragment.BackgroundListener, OpacityFragment.OpacityListener {
    private ImageView expandButton;
    private TabLayout tabLayout;
    /**
     * Array order sets the tab positions 0..3. The opacity panel (index 4) has no tab.
     */
    private int[] tabIcons = {R.drawable.ic_font_text, R.drawable.ic_background, R.drawable.ic_adjust, R.drawable.ic_settings};
    private BaseOptionFragment fontFragment;
    private BaseOptionFragment backgroundFragment;
    private BaseOptionFragment adjustFragment;
    private BaseOptionFragment toolFragment;
    private BaseOptionFragment opacityFragment;
    private FragmentManager fragmentManager;
    private TextStyleListener textStyleListener = null;
    private int initialTextSize;
    /**
     * -1 means no panel has been chosen yet.
     */
    private int currentTab = -1;
    /**
     * Starts true; onTabReselected acts only while this is false, and onTabSelected sets it true.
     */
    private boolean tabSelectionLocked = true;
    private ArrayList<String> backgroundPatterns = null;

    private void addFragment(FragmentManager manager, Fragment fragment) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.layout_text_editor_container, fragment);
        transaction.commit();
    }

    private void showContainer(FragmentManager manager) {
        manager.popBackStack(R.id.layout_text_editor_container, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Used on the first selection, so only the chosen panel stays attached after all of them were
     * added.
     */
    private void detachAllFragments() {
        detachFragment(this.fragmentManager, this.fontFragment);
        detachFragment(this.fragmentManager, this.backgroundFragment);
        detachFragment(this.fragmentManager, this.adjustFragment);
        detachFragment(this.fragmentManager, this.toolFragment);
        detachFragment(this.fragmentManager, this.opacityFragment);
    }

    /**
     * Each attach or detach is its own committed transaction.
     */
    private void detachFragment(FragmentManager manager, Fragment fragment) {
        FragmentTransaction transaction = manager.beginTransaction();
        if (fragment != null) transaction.hide(fragment);
        transaction.commit();
    }

    /**
     * A null or empty result shows a toast. Only null skips the background panel later, so an
     * empty list still builds it.
     */
    private void loadBackgroundPatterns() {
        this.backgroundPatterns = ResourceLoader.getBackgroundPatterns();
        if (this.backgroundPatterns == null || this.backgroundPatterns.size() <= 0) {
            Toast.makeText(getContext(), getString(R.string.load_bg_pattern_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The value is passed to TextAdjustFragment as the starting position of its size seekbar.
     */
    public static TextEditorFragment newInstance(int i) {
        TextEditorFragment textEditorFragment = new TextEditorFragment();
        textEditorFragment.initialTextSize = i;
        return textEditorFragment;
    }

    private void setupTabs() {
        this.expandButton.setOnClickListener(this);
        // One tab per icon, added in array order, so icon index equals tab position.
        for (int i : this.tabIcons) {
            View inflate = this.host.getLayoutInflater().inflate(R.layout.custom_tab, null);
            View iconView = inflate.findViewById(R.id.icon_tab);
            iconView.setBackgroundResource(i);
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(iconView);
            tabLayout.addTab(tab);
        }
        this.tabLayout.addOnTabSelectedListener(this);
    }

    /**
     * Panel index: 0 font, 1 background, 2 adjust, 3 tool, 4 opacity. Other values do nothing. z
     * true attaches the panel, false detaches it.
     */
    private void updateTabFragment(int i, boolean z) {
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i == 4) {
                            showFragment(this.opacityFragment, z);
                            return;
                        }
                        return;
                    }
                    showFragment(this.toolFragment, z);
                    return;
                }
                showFragment(this.adjustFragment, z);
                return;
            }
            showFragment(this.backgroundFragment, z);
            return;
        }
        showFragment(this.fontFragment, z);
    }

    private void showFragment(Fragment fragment, boolean z) {
        if (z) {
            attachFragment(this.fragmentManager, fragment);
        } else {
            detachFragment(this.fragmentManager, fragment);
        }
    }

    private void attachFragment(FragmentManager manager, Fragment fragment) {
        FragmentTransaction transaction = manager.beginTransaction();
        if (fragment != null) transaction.show(fragment);
        transaction.commit();
    }

    /**
     * Hides the previous panel before showing the new one. On the first call it detaches every
     * panel instead, then records the new index.
     */
    private void selectTab(int i) {
        if (this.currentTab == -1) {
            detachAllFragments();
        } else {
            updateTabFragment(this.currentTab, false);
        }
        updateTabFragment(i, true);
        this.currentTab = i;
    }

    private int getBackStackCount(FragmentManager manager) {
        return manager.getBackStackEntryCount();
    }

    @Override
    public void onTextSizeChanged(int i) {
        if (textStyleListener != null) {
            textStyleListener.onTextSizeChanged(i);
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
        // Only tab positions 0..3 switch panels.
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
    public void onPaddingChanged(int i) {
        if (textStyleListener != null) {
            textStyleListener.onPaddingChanged(i);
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
    public void onZoomIn(int i) {
        if (textStyleListener != null) {
            textStyleListener.onZoomIn(i);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.expandButton = view.findViewById(R.id.btn_expand_text_editor);
        this.tabLayout = view.findViewById(R.id.tablayout_text_editor);
        loadBackgroundPatterns();
        setupTabs();
        setupFragments();
    }

    /**
     * Order: create the panels, add all to the container, then selectTab(0) detaches them all and
     * attaches the font panel. backgroundFragment stays null unless patterns loaded non-null.
     */
    public void setupFragments() {
        this.fragmentManager = this.host.getSupportFragmentManager();
        this.fontFragment = new FontListFragment().setListener(this);
        this.adjustFragment = TextAdjustFragment.newInstance(this.initialTextSize).setListener(this);
        this.toolFragment = new ToolMenuFragment().setListener(this);
        this.opacityFragment = new OpacityFragment().setOpacityListener(this);
        if (getBackStackCount(this.fragmentManager) > 0) {
            showContainer(this.fragmentManager);
        }
        if (this.backgroundPatterns != null) {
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

    /**
     * Switches to the opacity panel, which has no tab, and then notifies the listener.
     */
    @Override
    public void onOpacitySelected(int i) {
        selectTab(4);
        if (textStyleListener != null) {
            textStyleListener.onOpacityPanelShown();
        }
    }

    /**
     * Goes from the opacity panel straight to the tool panel without selectTab, and records tab 3.
     */
    public void showStyleTab() {
        showFragment(this.opacityFragment, false);
        showFragment(this.toolFragment, true);
        this.currentTab = 3;
    }

    @Override
    public void onMoveUp(int i) {
        if (textStyleListener != null) {
            textStyleListener.onMoveUp(i);
        }
    }

    @Override
    public void onMoveDown(int i) {
        if (textStyleListener != null) {
            textStyleListener.onMoveDown(i);
        }
    }

    /**
     * True while the opacity panel (index 4) is the current one.
     */
    public boolean isColorTabSelected() {
        return this.currentTab == 4;
    }

    @Override
    public void onRotateRight(int i) {
        if (textStyleListener != null) {
            textStyleListener.onRotateRight(i);
        }
    }

    @Override
    public void onMoveRight(int i) {
        if (textStyleListener != null) {
            textStyleListener.onMoveRight(i);
        }
    }

    /**
     * Does nothing until setupFragments has created the panel.
     */
    public void updateColorOpacity(int i) {
        if (this.opacityFragment == null) {
            return;
        }
        ((OpacityFragment) this.opacityFragment).setProgress(i);
    }

    @Override
    public void onOpacityChanged(int i) {
        if (textStyleListener != null) {
            textStyleListener.onOpacityChanged(i);
        }
    }

    /**
     * The adjust panel's view must exist, since this writes straight to its seekbar.
     */
    public void setPaddingProgress(int i) {
        if (this.adjustFragment == null) {
            return;
        }
        ((TextAdjustFragment) this.adjustFragment).setPaddingProgress(i);
    }

    @Override
    public void onZoomOut(int i) {
        if (textStyleListener != null) {
            textStyleListener.onZoomOut(i);
        }
    }

    public void setSizeProgress(int i) {
        if (this.adjustFragment == null) {
            return;
        }
        ((TextAdjustFragment) this.adjustFragment).setSizeProgress(i);
    }

    @Override
    public void onMoveLeft(int i) {
        if (textStyleListener != null) {
            textStyleListener.onMoveLeft(i);
        }
    }

    public TextEditorFragment setEditListener(TextStyleListener textStyleListener) {
        this.textStyleListener = textStyleListener;
        return this;
    }

    @Override
    public void onRotateLeft(int i) {
        if (textStyleListener != null) {
            textStyleListener.onRotateLeft(i);
        }
    }

    /**
     * Positions 0..3 lock onTabReselected and switch panels. Position 2 first calls
     * onAdjustTabSelected. Other positions are ignored.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        boolean z;
        int position = tab.getPosition();
        if (position != 0 && position != 1) {
            if (position == 2) {
                if (textStyleListener != null) {
                    textStyleListener.onAdjustTabSelected();
                }
                z = true;
            } else {
                z = position == 3;
            }
        } else {
            z = true;
        }
        if (z) {
            this.tabSelectionLocked = true;
            selectTab(position);
        }
    }

    @Override
    public void onClick(View view) {
        // Acts on the fragment tagged "ImageEditorFragment" with the same transaction step as
        // detachFragment, plus slide animations.
        if (view.getId() == R.id.btn_expand_text_editor) {
            Fragment fragment = getParentFragmentManager().findFragmentByTag("ImageEditorFragment");
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            transaction.hide(fragment);
            transaction.commit();
        }
    }

    @Override
    public void onColorChanged(int i) {
        if (textStyleListener != null) {
            textStyleListener.onTextColorChanged(i);
        }
    }

    @Override
    public void onBackgroundSelected(String str) {
        if (textStyleListener != null) {
            textStyleListener.onTextChanged(str);
        }
    }

    @Override
    public void onTypefaceChanged(Typeface typeface, int i) {
        if (textStyleListener != null) {
            textStyleListener.onTypefaceChanged(typeface);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }
}
