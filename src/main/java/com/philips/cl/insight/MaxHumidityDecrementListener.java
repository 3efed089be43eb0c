/*
 * Lowers the humidity activity's maximum by one while it is above the minimum and above 0, and
 * redraws the maximum's three-number picker. Reaching 0 hides the neighbour labels and markers and
 * disables the minus button. Otherwise the labels show the value minus one and plus one. The
 * cached lower/current/upper values for both bounds are refreshed only on the nonzero path.
 */
package com.philips.cl.insight;

import android.util.Log;
import android.view.View;

class MaxHumidityDecrementListener implements View.OnClickListener {
   final HumidityActivity activity;

   MaxHumidityDecrementListener( HumidityActivity humidityactivity ) {
      super();
      this.activity = humidityactivity;
   }

   public void onClick( View view ) {
      // Clicks are ignored once max is no longer above min, so max never drops below min. Example:
      // with min 20 and max 21, one click gives 20, and after that nothing changes.
      if ( this.activity.minHumidity < this.activity.maxHumidity ) {
         if ( this.activity.maxHumidity != 0 )
            this.activity.maxHumidity = this.activity.maxHumidity + (int) ( -1 );
         // On this path the six cached values are not refreshed.
         if ( this.activity.maxHumidity == 0 ) {
            this.activity.maxValueText.setText( "" + this.activity.maxHumidity );
            this.activity.maxLowerText.setVisibility( 4 );
            this.activity.maxUpperText.setVisibility( 4 );
            this.activity.maxLowerMarker.setVisibility( 4 );
            this.activity.maxUpperMarker.setVisibility( 4 );
            this.activity.maxDecrementButton.setEnabled( false );
            this.activity.maxIncrementButton.setEnabled( true );
         }
         else {
            // Example: a maximum of 60 becomes 59 and the labels read 58, 59, 60 with both buttons
            // enabled.
            if ( this.activity.maxHumidity > 0 ) {
               this.activity.maxLowerMarker.setVisibility( 0 );
               this.activity.maxUpperMarker.setVisibility( 0 );
               this.activity.maxLowerText.setVisibility( 0 );
               this.activity.maxUpperText.setVisibility( 0 );
               this.activity.maxDecrementButton.setEnabled( true );
               this.activity.maxIncrementButton.setEnabled( true );
               this.activity.maxLowerText.setText( "" + ( this.activity.maxHumidity + (int) ( -1 ) ) );
               this.activity.maxValueText.setText( "" + this.activity.maxHumidity );
               this.activity.maxUpperText.setText( "" + ( 1 + this.activity.maxHumidity ) );
               Log.e( "t2Max.getText()", "toppppppp Positionnnnn+" + this.activity.maxValueText.getText() );
            }
            this.activity.minLowerValue = this.activity.minHumidity + (int) ( -1 );
            this.activity.minCurrentValue = this.activity.minHumidity;
            this.activity.minUpperValue = 1 + this.activity.minHumidity;
            this.activity.maxLowerValue = this.activity.maxHumidity + (int) ( -1 );
            this.activity.maxCurrentValue = this.activity.maxHumidity;
            this.activity.maxUpperValue = 1 + this.activity.maxHumidity;
         }
      }

   }
}
