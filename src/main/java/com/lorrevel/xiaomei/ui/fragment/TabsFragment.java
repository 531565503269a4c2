/*
 * Builds a four-tab bottom bar and switches which of four content fragments is visible in the
 * activity's main_content container. Each tab layout's click calls OnTabSelected with that tab's
 * constant. OnTabSelected creates the tab's fragment on first use and adds it, then shows it and
 * hides every other fragment that exists. It then resets all icons and labels to their normal look
 * and highlights the chosen tab. The fragment fields persist between calls, so each content
 * fragment is added once and later switches only toggle visibility.
 */
package com.lorrevel.xiaomei.ui.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.ui.activity.MainActivity;

public class TabsFragment extends Fragment {
    /**
     * OnTabSelected compares these keys case-insensitively. A name that matches none of the four
     * leaves both the bar and the content unchanged.
     */
    public static final String TAB_ZERO = "tab_zreo";
    public static final String TAB_ONE = "tab_one";
    public static final String TAB_TWO = "tab_two";
    public static final String TAB_THREE = "tab_three";
    private static TextView shopping_cart_num;
    private static LinearLayout shopping_cart_num_bg;
    private RelativeLayout tabZeroLayout;
    private ImageView tabzeroimg;
    private TextView tabzerotxt;

    private RelativeLayout taboneLayout;
    private ImageView taboneimg;
    private TextView tabonetxt;

    private RelativeLayout tabtwoLayout;
    private ImageView tabtwoimg;
    private TextView tabtwotxt;

    private RelativeLayout tabthreeLayout;
    private ImageView tabthreeimg;
    private TextView tabthreetxt;

    /**
     * The content fragments are created on demand, and null means that tab's fragment does not
     * exist yet. OnTabSelected skips the hide or show step for any fragment that is still null.
     */
    private ProfileFragment profileFragment;
    private BeauticianLocationFragment beauticianListFragment;
    private IndexFragment indexFragment;
    public  OrderFragment orderFragment;

    private SharedPreferences shared;
    private SharedPreferences.Editor editor;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without being attached, because the container adds the returned
        // view itself.
        View mainView = inflater.inflate(R.layout.tabbar, container, false);
        init(mainView);
        // The "userInfo" preferences are private to this app.
        shared = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        editor = shared.edit();
        return mainView;
    }

    /**
     * Looks up each tab's icon and label and wires each tab layout to OnTabSelected. It then makes
     * sure the tab-one fragment exists and is registered with MainActivity, and finally selects
     * tab zero. The view lookups must come first, because that last OnTabSelected call recolours
     * these views.
     */
    void init(View mainView){
        tabzeroimg = (ImageView)mainView.findViewById(R.id.toolbar_tabzero_img);
        taboneimg = (ImageView)mainView.findViewById(R.id.toolbar_tabone_img);
        tabtwoimg = (ImageView)mainView.findViewById(R.id.toolbar_tabtwo_img);
        tabthreeimg = (ImageView)mainView.findViewById(R.id.toolbar_tabthree_img);
        tabzerotxt = (TextView)mainView.findViewById(R.id.toolbar_tabzero_txt);
        tabonetxt = (TextView)mainView.findViewById(R.id.toolbar_tabone_txt);
        tabtwotxt = (TextView)mainView.findViewById(R.id.toolbar_tabtwo_txt);
        tabthreetxt = (TextView)mainView.findViewById(R.id.toolbar_tabthree_txt);
        
        tabZeroLayout = (RelativeLayout) mainView.findViewById(R.id.toolbar_tabzero_layout);
        tabZeroLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnTabSelected(TAB_ZERO, null);
            }
        });
        taboneLayout = (RelativeLayout)mainView.findViewById(R.id.toolbar_tabone_layout);
        taboneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnTabSelected(TAB_ONE, null);
            }
        });

        tabtwoLayout = (RelativeLayout)mainView.findViewById(R.id.toolbar_tabtwo_layout);
        tabtwoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnTabSelected(TAB_TWO, null);
            }
        });

        tabthreeLayout = (RelativeLayout)mainView.findViewById(R.id.toolbar_tabthree_layout);
        tabthreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnTabSelected(TAB_THREE, null);
            }
        });
        // Tab zero is selected by default as the view is built. This runs before shared and editor
        // are assigned, and the tab switch does not use them. Tab one is added hidden first, so
        // MainActivity.beauticianLocationFragment is there for IndexFragment's address result.
        if (beauticianListFragment == null) {
            // The empty Bundle passes no arguments. The null check stops a second init on this
            // retained instance from adding the fragment to the container again.
            beauticianListFragment = BeauticianLocationFragment.newInstance(new Bundle());
            // commitAllowingStateLoss does not throw if the activity has already saved its state,
            // but the transaction can then be lost on restore.
            getFragmentManager().beginTransaction().add(R.id.main_content, beauticianListFragment)
                    .hide(beauticianListFragment).commitAllowingStateLoss();
        }
        ((MainActivity) getActivity()).beauticianLocationFragment = beauticianListFragment;
        OnTabSelected(TAB_ZERO, null);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A retained instance keeps the fragment fields across configuration changes. When the
        // recreated view runs init and OnTabSelected, they find those fields non-null and do not
        // add the fragments again.
        this.setRetainInstance(true);
    }


    /**
     * Resets all four labels to the normal text colour and all four icons to their normal
     * drawables. Each branch of OnTabSelected calls this after committing and then overrides only
     * the chosen tab, so only that tab looks active.
     */
    private void initImageView(){
        tabzerotxt.setTextColor(getResources().getColor(R.color.toolbar_txt));
        tabonetxt.setTextColor(getResources().getColor(R.color.toolbar_txt));
        tabtwotxt.setTextColor(getResources().getColor(R.color.toolbar_txt));
        tabthreetxt.setTextColor(getResources().getColor(R.color.toolbar_txt));

        tabzeroimg.setImageResource(R.drawable.detailselectednormal);
        taboneimg.setImageResource(R.drawable.beautician_normal);
        tabtwoimg.setImageResource(R.drawable.orderindexnormal);
        tabthreeimg.setImageResource(R.drawable.servicenormal);
    }

    /**
     * Each branch builds one transaction: add the tab's fragment if it is new, push the
     * transaction on the back stack, show that fragment, hide the others, and commit allowing
     * state loss. The bar is updated after the commit. For example, the first TAB_TWO click
     * creates and adds OrderFragment and hides IndexFragment and the beautician fragment.
     * ProfileFragment is skipped while it is still null.
     */
    public void OnTabSelected(String tabName, Bundle arguments) {

        // tabName must be non-null. Because matching ignores case, "TAB_ONE" also selects tab one.
        if (tabName.equalsIgnoreCase(TAB_ZERO)) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            if (indexFragment == null) {
                indexFragment = new IndexFragment();
                // The fragment is added only on the first selection. Later selections find the
                // field already set and only show it.
                transaction.add(R.id.main_content, indexFragment);
            }
            // Every switch is pushed on the back stack; MainActivity's Back leaves the screen
            // instead of reversing it.
            transaction.addToBackStack(null);
            if (indexFragment != null) {
                transaction.show(indexFragment);
            }
            if(orderFragment!=null){
                transaction.hide(orderFragment);
            }
            if(beauticianListFragment!=null){
                transaction.hide(beauticianListFragment);
            }
            if(profileFragment!=null){
                transaction.hide(profileFragment);
            }
            transaction.commitAllowingStateLoss();
            // All tabs are reset first and this one is marked active afterwards. Doing it in the
            // other order would clear the highlight.
            initImageView();
            tabzerotxt.setTextColor(getResources().getColor(R.color.toolbar_active_txt));
            tabzeroimg.setImageResource(R.drawable.detailselectedactive);
        }else if(tabName.equalsIgnoreCase(TAB_ONE)) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // This branch has no add call. It relies on init having already added this fragment,
            // hidden, to main_content.
            if(beauticianListFragment == null) {
                beauticianListFragment = BeauticianLocationFragment.newInstance(new Bundle());
            }
            transaction.addToBackStack(null);
            if(indexFragment != null){
                transaction.hide(indexFragment);
            }
            if(orderFragment!=null){
                transaction.hide(orderFragment);
            }
            if(beauticianListFragment!=null){
                transaction.show(beauticianListFragment);
            }
            if(profileFragment!=null){
                transaction.hide(profileFragment);
            }
            transaction.commitAllowingStateLoss();
            initImageView();
            tabonetxt.setTextColor(getResources().getColor(R.color.toolbar_active_txt));
            taboneimg.setImageResource(R.drawable.beautician_active);
        }else if(tabName.equalsIgnoreCase(TAB_TWO)) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            if (orderFragment == null) {
                orderFragment = new OrderFragment();
                // OrderFragment is added to the container only the first time tab two is chosen.
                transaction.add(R.id.main_content, orderFragment);
            }
            transaction.addToBackStack(null);
            if(indexFragment != null){
                transaction.hide(indexFragment);
            }
            if(orderFragment!=null){
                transaction.show(orderFragment);
            }
            if(beauticianListFragment!=null){
                transaction.hide(beauticianListFragment);
            }
            if(profileFragment!=null){
                transaction.hide(profileFragment);
            }
            transaction.commitAllowingStateLoss();
            initImageView();
            tabtwotxt.setTextColor(getResources().getColor(R.color.toolbar_active_txt));
            tabtwoimg.setImageResource(R.drawable.orderindexactive);
        }else if(tabName.equalsIgnoreCase(TAB_THREE)){
            FragmentTransaction transaction =getFragmentManager().beginTransaction();
            if(profileFragment == null)
            {
                profileFragment = new ProfileFragment();
                // ProfileFragment is added to the container only the first time tab three is
                // chosen.
                transaction.add(R.id.main_content, profileFragment);
            }
            transaction.addToBackStack(null);
            if(indexFragment != null){
                transaction.hide(indexFragment);
            }

            if(orderFragment!=null){
                transaction.hide(orderFragment);
            }
            if(beauticianListFragment!=null){
                transaction.hide(beauticianListFragment);
            }
            if(profileFragment!=null)
                transaction.show(profileFragment);
            transaction.commitAllowingStateLoss();
            initImageView();
            tabthreetxt.setTextColor(getResources().getColor(R.color.toolbar_active_txt));
            tabthreeimg.setImageResource(R.drawable.serviceactive);
        }
    }

}
