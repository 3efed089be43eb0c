/*
 * Lowers the humidity activity's minimum by one, never below 0, and redraws its three-number
 * picker: the value with its neighbours one below and one above. At 0 the neighbour labels and
 * markers are hidden and the minus button is disabled, so the picker cannot go lower. Afterwards
 * it refreshes the six cached lower/current/upper values for both the minimum and the maximum from
 * minHumidity and maxHumidity.
 */
package com.philips.cl.insight;

import android.util.Log;
import android.view.View;

class HumidityDecrementListener implements View.OnClickListener {
   final HumidityActivity activity;

   HumidityDecrementListener( HumidityActivity humidityactivity ) {
      super();
      this.activity = humidityactivity;
   }

   public void onClick( View view ) {
      if ( this.activity.minHumidity != 0 )
         this.activity.minHumidity = this.activity.minHumidity + (int) ( -1 );
      if ( this.activity.minHumidity == 0 ) {
         this.activity.minValueText.setText( "" + this.activity.minHumidity );
         // Visibility 4 is View.INVISIBLE and 0 is View.VISIBLE, so the hidden views keep their
         // layout space.
         this.activity.minLowerText.setVisibility( 4 );
         this.activity.minUpperText.setVisibility( 4 );
         this.activity.minLowerMarker.setVisibility( 4 );
         this.activity.minUpperMarker.setVisibility( 4 );
         this.activity.minDecrementButton.setEnabled( false );
         this.activity.minIncrementButton.setEnabled( true );
      }
      else if ( this.activity.minHumidity > 0 ) {
         this.activity.minLowerMarker.setVisibility( 0 );
         this.activity.minUpperMarker.setVisibility( 0 );
         this.activity.minLowerText.setVisibility( 0 );
         this.activity.minUpperText.setVisibility( 0 );
         this.activity.minDecrementButton.setEnabled( true );
         this.activity.minIncrementButton.setEnabled( true );
         this.activity.minLowerText.setText( "" + ( this.activity.minHumidity + (int) ( -1 ) ) );
         this.activity.minValueText.setText( "" + this.activity.minHumidity );
         this.activity.minUpperText.setText( "" + ( this.activity.minHumidity + 1 ) );
         Log.e( "t2.getText()", "toppppppp Positionnnnn+" + this.activity.minValueText.getText() );
      }
      // At 0 minLowerValue becomes -1, even though its label is hidden.
      this.activity.minLowerValue = this.activity.minHumidity + (int) ( -1 );
      this.activity.minCurrentValue = this.activity.minHumidity;
      this.activity.minUpperValue = this.activity.minHumidity + 1;
      this.activity.maxLowerValue = this.activity.maxHumidity + (int) ( -1 );
      this.activity.maxCurrentValue = this.activity.maxHumidity;
      this.activity.maxUpperValue = this.activity.maxHumidity + 1;

   }
}
