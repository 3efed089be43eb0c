/*
 * Raises the humidity activity's minimum by one, only while it is below the maximum and never past
 * 100, and redraws its three-number picker. At 100 the neighbour labels and markers are hidden and
 * the plus button is disabled. Below 100 the labels show the value minus one and plus one. The
 * cached lower/current/upper values for both the minimum and the maximum are then recomputed.
 */
package com.philips.cl.insight;

import android.util.Log;
import android.view.View;

class HumidityIncrementListener implements View.OnClickListener {
   final HumidityActivity activity;

   HumidityIncrementListener( HumidityActivity humidityactivity ) {
      super();
      this.activity = humidityactivity;
   }

   public void onClick( View view ) {
      // When the minimum already equals or exceeds the maximum, the click does nothing, which
      // keeps min at or below max. Example: with min 40 and max 41, one click gives 41 and the
      // next click is ignored.
      if ( this.activity.minHumidity < this.activity.maxHumidity ) {
         if ( this.activity.minHumidity != 100 )
            this.activity.minHumidity = 1 + this.activity.minHumidity;
         if ( this.activity.minHumidity == 100 ) {
            this.activity.minValueText.setText( "" + this.activity.minHumidity );
            this.activity.minLowerText.setVisibility( 4 );
            this.activity.minUpperText.setVisibility( 4 );
            this.activity.minLowerMarker.setVisibility( 4 );
            this.activity.minUpperMarker.setVisibility( 4 );
            // Visibility 4 (INVISIBLE) hides the neighbour views but keeps their space.
            this.activity.minIncrementButton.setEnabled( false );
            this.activity.minDecrementButton.setEnabled( true );
         }
         else if ( this.activity.minHumidity < 100 ) {
            this.activity.minLowerMarker.setVisibility( 0 );
            this.activity.minUpperMarker.setVisibility( 0 );
            this.activity.minLowerText.setVisibility( 0 );
            this.activity.minUpperText.setVisibility( 0 );
            this.activity.minDecrementButton.setEnabled( true );
            this.activity.minIncrementButton.setEnabled( true );
            this.activity.minLowerText.setText( "" + ( this.activity.minHumidity + (int) ( -1 ) ) );
            this.activity.minValueText.setText( "" + this.activity.minHumidity );
            // Example: a minimum of 30 becomes 31 and the labels read 30, 31, 32.
            this.activity.minUpperText.setText( "" + ( 1 + this.activity.minHumidity ) );
            Log.e( "t2.getText()", "toppppppp Positionnnnn+" + this.activity.minValueText.getText() );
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
