package es.dortavex.inventario;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Supplies the tab fragments. The state adapter may destroy off-screen fragments and create new
 * instances later.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerAdapter is created
    int NumbOfTabs; // Store the number of tabs, this will also be passed when the ViewPagerAdapter is created

     // Build a Constructor and assign the passed Values to appropriate values in the class
     public ViewPagerAdapter(FragmentManager fm,CharSequence mTitles[], int mNumbOfTabs) {
         super(fm);
         this.Titles = mTitles;
         this.NumbOfTabs = mNumbOfTabs;
     }

     //This method return the fragment for the every position in the View Pager
     @Override
     public Fragment getItem(int position) {
         // Position order is Fragmento2, then Fragmento3, then Fragmento1, matching Titles in
         // Principal.
         if(position == 0) // if the position is 0 we are returning the First tab
         {
             return new Fragmento2();
         } else if (position == 1){
             return new Fragmento3();
         }
         else             // any other position gets the last tab
         {
             // Every position of 2 or more gets a Fragmento1, so a larger count would repeat it.
             return new Fragmento1();
         }
     }

     // This method return the titles for the Tabs in the Tab Strip
     @Override
     public CharSequence getPageTitle(int position) {
        // position must be below Titles.length.
        return Titles[position];
     }

     // This method return the Number of tabs for the tabs Strip
     @Override
     public int getCount() {
         // Comes from the constructor and is not checked against Titles.length.
         return NumbOfTabs;
     }
 }
