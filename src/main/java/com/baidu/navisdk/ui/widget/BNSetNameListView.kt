/*
 * Pairs a horizontal list of suggested names with a text input. Tapping a suggestion copies it
 * into the input and then fires the caller's callback, and getName reads whatever the input holds.
 * The input uses the filter from ChineseInputFilter, is cut to at most four characters after each
 * edit, and keeps its cursor at the end.
 */
package com.baidu.navisdk.ui.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.navisdk.embed.R
import com.baidu.navisdk.ui.widget.adapter.BNSetNameAdapter
import com.baidu.navisdk.util.common.ChineseInputFilter

import java.util.ArrayList

class BNSetNameListView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    val mLayout: View = LayoutInflater.from(context).inflate(R.layout.nsdk_layout_name_set_list, this)
    val mNameListView: RecyclerView =
        mLayout.findViewById<RecyclerView>(R.id.name_list)
    val mInputView: EditText =
        mLayout.findViewById<EditText>(R.id.name_input)

    init {
        mInputView.filters = arrayOf<InputFilter>(ChineseInputFilter.getInputFilter())
        mInputView.addTextChangedListener(object : TextWatcher {
            // Text length recorded in onTextChanged and read in afterTextChanged.
            private var mCount = 0
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mCount = s!!.length
            }

            override fun afterTextChanged(s: Editable?) {
                // Cuts anything past four characters, so pasting six leaves the first four; the
                // delete re-runs this watcher with length 4, which stops there.
                if (mCount > 4) {
                    s!!.delete(4, mCount)
                }
                if (s!!.isNotEmpty()) {
                    mInputView.setSelection(s.length)
                }
            }
        })
        mNameListView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    /**
     * Each call builds a new adapter, replacing the previous list and callback.
     */
    fun setData(data: ArrayList<String>, mCallback: LabelClickCallback) {
        val adapter = BNSetNameAdapter(
            context, data,
            object : BNSetNameAdapter.OnNameClickListener {
                override fun onNameClick(name: CharSequence) {
                    // setText runs the filter and the watcher before the callback, so the callback
                    // sees the trimmed text.
                    mInputView.setText(name)
                    mCallback.onClick()
                }
            }
        )
        mNameListView.adapter = adapter
    }

    fun getName() : String {
        return mInputView.text.toString()
    }

    fun getInputView(): EditText {
        return mInputView
    }

    interface LabelClickCallback {
        fun onClick()
    }
}
