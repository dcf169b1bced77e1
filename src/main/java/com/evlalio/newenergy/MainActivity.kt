/*
 * Hosts the exhibition screen by putting an ExhibitionFragment into the window's content view.
 */
package com.evlalio.newenergy

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.evlalio.newenergy.ui.exhibition.view.ExhibitionFragment

class MainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and replacing it again would rebuild it needlessly.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, ExhibitionFragment.newInstance("", "")).commit()
        }
    }
}
