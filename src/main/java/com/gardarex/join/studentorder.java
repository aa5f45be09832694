/*
 * Shows one student's records as a four-page swiping pager. Each page is the window of a child
 * activity hosted through the local activity manager. onCreate stores the "student" bundle values
 * in the static fields and the title, then shua builds the pages and wires four tab containers and
 * four labels to the pager. Both tab clicks and swipes keep the selected label white and the rest
 * in a second colour. A loading dialog is shown at the start of shua and dismissed once the
 * adapter is set.
 */
package com.gardarex.join;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarex.ExitApplication;
import com.gardarex.R;

import java.util.ArrayList;

/**
 * Extends ActivityGroup so that getLocalActivityManager can run the four child activities inside
 * this one window.
 */
public class studentorder extends ActivityGroup{
	private Dialog mDialog;

	private LinearLayout frist3,second3,third3,four3; 
  
	private ViewPager mViewPager;  
	/**
	 * Decor views of the four child activities, in page order 0 to 3. The adapter indexes this
	 * list directly by pager position.
	 */
	private ArrayList<View> subViews;
    TextView biaoti;
	Button back;
	String id ="";

    private TextView frist,second,third,four;    
    /**
     * Label i belongs to page i, and both the click and page-change handlers recolour by that
     * index.
     */
    private TextView[] textViews;
    private LinearLayout[] tabViews;
    /**
     * These are set before shua starts the child activities, so any class that reads them during
     * that start sees this student's values.
     */
    public static String studentid="";
    public static String studentpan ="";
	    @Override  
	    public void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);  
            setContentView(R.layout.studentorder);
          
            // The intent must carry a "student" bundle, or the next line throws a
            // NullPointerException.
            Bundle bundle = this.getIntent().getBundleExtra("student");
            // The int id is stored as its decimal string, so 42 becomes "42". If the key is
            // absent, getInt yields 0.
            studentid=String.valueOf(bundle.getInt("studentid"));
            studentpan=bundle.getString("studentpan");
            ExitApplication.getInstance().addActivity(this);
            biaoti= (TextView) findViewById(R.id.biaoti);
             
        	back= (Button) findViewById(R.id.back);

            biaoti.setText(bundle.getString("studentname"));
          
            shua();
	        
	    }  
	    private void shua(){
	        showRoundProcessDialog(studentorder.this,R.layout.loading_process_dialog_anim5);

		    mViewPager = (ViewPager) findViewById(R.id.viewpager11);  
		    subViews = new ArrayList<View>();  
		    // Each startActivity call, with ids "0" to "3", creates a child and returns its
		    // Window. The pager shows that window's decor view, so the list order fixes the page
		    // order.
		    subViews.add(getLocalActivityManager().startActivity("0", new Intent(studentorder.this ,
                    OneExerciseListAct1.class)).getDecorView());
	        subViews.add(getLocalActivityManager().startActivity("1", new Intent(studentorder.this ,
                    TwoExerciseListAct1.class)).getDecorView());
	        subViews.add(getLocalActivityManager().startActivity("2", new Intent(studentorder.this ,
	        		ThreeExerciseListAct1.class)).getDecorView());
	        subViews.add(getLocalActivityManager().startActivity("3", new Intent(studentorder.this ,
	        		FourExerciseListAct1.class)).getDecorView());
	        tabViews = new LinearLayout[4];
	          frist3 = (LinearLayout) findViewById(R.id.frist3);    
	          // Each instance remembers one target page. Both a tab container and its label get a
	          // listener, so tapping either part of a tab switches pages.
	          class MyOnClickListener implements View.OnClickListener {    
		            private int index = 0;    
		              
		            public MyOnClickListener(int i) {    
		                index = i;    
		            }    
		              
		            @Override    
		            public void onClick(View v) {    
		                // Paints the chosen label white and every other label in the unselected
		                // colour, then moves the pager. With index 2, labels 0, 1 and 3 take the
		                // unselected colour.
		                for (int i = 0; i < textViews.length; i++) {    
		                        textViews[index].setTextColor(Color.WHITE);     
		                        if(index !=i){
					        			textViews[i].setTextColor(0xff457c00);
					        		} 
		                         
		                } 
		                mViewPager.setCurrentItem(index);    
		            }    
		        }    
		        frist3.setOnClickListener(new MyOnClickListener(0));   
		        second3 = (LinearLayout) findViewById(R.id.second3);    
		        second3.setOnClickListener(new MyOnClickListener(1));   
		        third3 = (LinearLayout) findViewById(R.id.third3);  
			    third3.setOnClickListener(new MyOnClickListener(2));  
			    four3 = (LinearLayout) findViewById(R.id.four3);  
			    four3.setOnClickListener(new MyOnClickListener(3));  
		        tabViews[0] = frist3;
		        tabViews[1] = second3;
		        tabViews[2] = third3;
		        tabViews[3] = four3;
		        
		        textViews = new TextView[4];
		        frist = (TextView) findViewById(R.id.frist1);    
		        frist.setOnClickListener(new MyOnClickListener(0));   
		        second = (TextView)findViewById(R.id.second1);    
		        second.setOnClickListener(new MyOnClickListener(1));   
		        third = (TextView)findViewById(R.id.third1);  
			    third.setOnClickListener(new MyOnClickListener(2));  
			    four = (TextView)findViewById(R.id.four1);  
			    four.setOnClickListener(new MyOnClickListener(3));  
		        textViews[0] = frist;
		        textViews[1] = second;
		        textViews[2] = third;
		        textViews[3] = four;
		        
	         
		        // The starting colours match page 0, which the pager shows before any selection
		        // event fires.
		        frist.setTextColor(Color.WHITE);    
		        second.setTextColor(0xff457c00);
		        third.setTextColor(0xff457c00);
		        four.setTextColor(0xff457c00);
		          
		        // Swipes arrive here rather than through MyOnClickListener, so the same
		        // recolouring is repeated to keep the labels in step while the user drags.
		        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {    
		              
		            @Override    
		            public void onPageSelected(int position) {    
		              
					    for(int i=0; i<textViews.length; i++){    
					    		textViews[position].setTextColor(Color.WHITE);     
					        	if(position !=i){
					        			textViews[i].setTextColor(0xff457c00);
					        		} 
		                }    
		                  
		            }    
		          
		            @Override    
		            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {    
		                  
		            }    
		          
		            @Override    
		            public void onPageScrollStateChanged(int state) {    
		                  
		            }    
		        });  
		          
		        // Serves the fixed subViews list. Each page object is the view itself, so
		        // isViewFromObject compares by identity.
		        PagerAdapter mPagerAdapter = new PagerAdapter(){    
	  
		  			@Override    
		  			public boolean isViewFromObject(View view, Object object) {    
		  			    return view == object;    
		  			}    
		  			@Override    
		  			public int getCount() {    
		  			    return subViews.size();    
		  			}    
		  			// Removes the view from the pager but keeps it in subViews, so instantiateItem
		  			// can add the same view back later.
		  			@Override    
		  			public void destroyItem(View container, int position,    
		  			        Object object) {    
		  			    ((ViewPager) container).removeView(subViews.get(position));   
		  			}    
		  			@Override    
		  			public CharSequence getPageTitle(int position) {    
		  			    return null;    
		  			}    
		  			@Override    
		  			public Object instantiateItem(View container, int position) {    
		  			        
		  			     ((ViewPager) container).addView(subViews.get(position));    
		  			    return subViews.get(position);    
		  			}

		  			@Override   
		  			public void finishUpdate(View container) {    
		  			          
		  			}    
		  			@Override    
		  			public void restoreState(Parcelable position, ClassLoader loader) {    
		  			          
		  			}    
		  			@Override    
		  			public Parcelable saveState() {    
		  			    return null;    
		  			}    
		  			@Override    
		  			public void startUpdate(View container) {    
		  			          
		  			}  			
					// POSITION_NONE makes notifyDataSetChanged treat every page as gone and create
					// it again.
					@Override
			   	    public int getItemPosition(Object object)   {   
			   	    return   POSITION_NONE;   
			   	    } 
		        };  

		            mViewPager.setAdapter(mPagerAdapter); 
	 		           mDialog.dismiss();


				back.setOnClickListener(new View.OnClickListener() {
					

					@Override
					public void onClick(View v) {
						studentorder.this.finish();
					}

				});

	    }
	

/**
 * Stores a new dialog in mDialog on each call, which shua later dismisses. The given layout
 * replaces the dialog's content after it is shown.
 */
public void showRoundProcessDialog(Context mContext, int layout) {
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.show();	
		mDialog.setContentView(layout);
}
}
