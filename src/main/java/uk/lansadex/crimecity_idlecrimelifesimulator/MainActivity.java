/*
 * Target of the splash screen; it adds nothing to AppCompatActivity.
 */
package uk.lansadex.crimecity_idlecrimelifesimulator;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
}
