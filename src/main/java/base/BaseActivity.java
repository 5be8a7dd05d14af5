package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the start screens (splash and subscription): an AppCompat activity.
 */
public class BaseActivity extends AppCompatActivity {
}
