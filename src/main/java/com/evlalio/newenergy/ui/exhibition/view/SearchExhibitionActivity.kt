/*
 * Searches exhibitions by keyword. The keyboard's search action fetches page one through
 * ExhibitionViewModel, and the LiveData observer keeps only rows whose title contains the trimmed
 * keyword. The filtering happens on the device when results arrive, so the text at that moment
 * counts, not the text when search was pressed. A row tap opens ExhibitionDetailActivity for that
 * row.
 */
package com.evlalio.newenergy.ui.exhibition.view

import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlalio.newenergy.ui.exhibition.adapter.ExhibitionAdapter
import com.evlalio.newenergy.ui.exhibition.viewmodel.ExhibitionViewModel
import me.hgj.jetpackmvvm.state.ResultState

/**
 * @desc 按关键字搜索展会
 */
class SearchExhibitionActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewModel = ViewModelProvider(this).get(ExhibitionViewModel::class.java)
        // The handler does nothing; row taps go through the item click listener set below.
        val adapter = ExhibitionAdapter(onClick = {})
        val keyword = EditText(this).apply {
            hint = "搜索展会"
            isSingleLine = true
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            // Returns true only for the search action, leaving other editor actions to their
            // default handling; each search refetches page one from the view model's default list
            // address.
            setOnEditorActionListener { _, actionId, _ ->
                (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) viewModel.getDataList(1) }
            }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(keyword)
            addView(RecyclerView(context).also { it.layoutManager = LinearLayoutManager(context); it.adapter = adapter })
        })
        // Non-success states are ignored, so a failed fetch leaves the previous rows shown. A
        // blank keyword matches every title, while a null title counts as empty and matches only a
        // blank keyword.
        viewModel.liveData.observe(this) { state ->
            val text = keyword.text.toString().trim()
            (state as? ResultState.Success)?.let { adapter.setList(it.data.data.filter { item -> item.title.orEmpty().contains(text) }) }
        }
        // Passes the row as the data extra that ExhibitionDetailActivity casts back.
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, ExhibitionDetailActivity::class.java).putExtra("data", adapter.getItem(position)))
        }
    }
}
