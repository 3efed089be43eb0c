/*
 * Raises the humidity activity's maximum by one, capped at 100, and redraws the maximum's
 * three-number picker. It then recomputes the cached lower/current/upper values for both bounds.
 * Unlike the minimum's plus button, this one makes no comparison with the other bound, because
 * raising the maximum cannot cross the minimum.
 */
package com.philips.cl.insight;

import android.util.Log;
import android.view.View;

class MaxHumidityIncrementListener implements View.OnClickListener {
   final HumidityActivity activity;

   MaxHumidityIncrementListener( HumidityActivity humidityactivity ) {
      super();
      this.activity = humidityactivity;
   }

   public void onClick( View view ) {
      if ( this.activity.maxHumidity != 100 )
         this.activity.maxHumidity = 1 + this.activity.maxHumidity;
      // At 100 the neighbour labels and markers are hidden (visibility 4 is INVISIBLE) and the
      // plus button is disabled; the != 100 check above also keeps the value from rising further.
      if ( this.activity.maxHumidity == 100 ) {
         this.activity.maxValueText.setText( ( new StringBuilder() ).append( this.activity.maxHumidity ).toString() );
         this.activity.maxLowerText.setVisibility( 4 );
         this.activity.maxUpperText.setVisibility( 4 );
         this.activity.maxLowerMarker.setVisibility( 4 );
         this.activity.maxUpperMarker.setVisibility( 4 );
         this.activity.maxIncrementButton.setEnabled( false );
         this.activity.maxDecrementButton.setEnabled( true );
      }
      else if ( this.activity.maxHumidity < 100 ) {
         this.activity.maxLowerMarker.setVisibility( 0 );
         this.activity.maxUpperMarker.setVisibility( 0 );
         this.activity.maxLowerText.setVisibility( 0 );
         this.activity.maxUpperText.setVisibility( 0 );
         this.activity.maxDecrementButton.setEnabled( true );
         this.activity.maxIncrementButton.setEnabled( true );
         this.activity.maxLowerText.setText( ( new StringBuilder() ).append( this.activity.maxHumidity + (int) ( -1 ) ).toString() );
         this.activity.maxValueText.setText( ( new StringBuilder() ).append( this.activity.maxHumidity ).toString() );
         this.activity.maxUpperText.setText( ( new StringBuilder() ).append( 1 + this.activity.maxHumidity ).toString() );
         Log.e( "t2Max.getText()", (new StringBuilder())
         		.append( "toppppppp Positionnnnn+" ).append( this.activity.maxValueText.getText() ).toString() );
      }
      // This runs on every click, including at the cap, where maxUpperValue becomes 101.
      this.activity.minLowerValue = this.activity.minHumidity + (int) ( -1 );
      this.activity.minCurrentValue = this.activity.minHumidity;
      this.activity.minUpperValue = 1 + this.activity.minHumidity;
      this.activity.maxLowerValue = this.activity.maxHumidity + (int) ( -1 );
      this.activity.maxCurrentValue = this.activity.maxHumidity;
      this.activity.maxUpperValue = 1 + this.activity.maxHumidity;
   }
}
