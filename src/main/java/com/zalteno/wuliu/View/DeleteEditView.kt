/*
 * An EditText that shows a clear icon at its right end only while it is focused and holds text,
 * and empties itself when that icon area is tapped. initView makes the view its own focus, touch
 * and text listener. The overridden setOnFocusChangeListener and setOnTouchListener store outside
 * listeners instead of replacing the view's own handling, and those stored listeners are called
 * after it. A release of the back key before the IME handles it is also reported through listener.
 */
package com.zalteno.wuliu.View

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.zalteno.wuliu.R

open class DeleteEditView : AppCompatEditText,View.OnTouchListener,View.OnFocusChangeListener,TextWatcher {
    /**
     * Receives afterTextChanged only after the clear icon has been updated for the new text.
     */
    private var textWatcher: CustomTextWatcher?=null
    /**
     * Takes the right compound drawable from XML if one is set, otherwise a default icon; onTouch
     * measures the hit area from its width.
     */
    private var rightDrawable:Drawable?=null
    private var focusChangeListener:OnFocusChangeListener?=null
    private var touchListener:OnTouchListener?=null

    constructor(context: Context) : super(context){
        initView()
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context,attrs){
        initView()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context,attrs,defStyleAttr){
        initView()
    }

    /**
     * Runs from every constructor. The super setters are called here because the overrides only
     * store outside listeners. The padding call sets both sides to 16dp and the top and bottom to
     * 0, replacing any padding set in XML.
     */
    private fun initView(){
        rightDrawable=compoundDrawables[2]
        if(rightDrawable==null){
            rightDrawable=ContextCompat.getDrawable(context,R.mipmap.icon_delete_text)
        }
        // setCompoundDrawables uses the bounds as given, so without this the icon would have empty
        // bounds.
        rightDrawable?.setBounds(0,0,rightDrawable!!.intrinsicWidth,rightDrawable!!.intrinsicHeight)
        compoundDrawablePadding=0
        super.setOnFocusChangeListener(this)
        super.setOnTouchListener(this)
        addTextChangedListener(this)
        setPadding(resources.getDimension(R.dimen.dp_16).toInt(),0,resources.getDimension(R.dimen.dp_16).toInt(),0)
    }

    /**
     * Keeps the left, top and bottom drawables and only toggles the right slot, which onTouch
     * checks to decide whether the icon is showing.
     */
    private fun setClearIconVisible(isVisible:Boolean) {
        val right = if (isVisible) rightDrawable else null
        val compoundDrawables = compoundDrawables
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], right, compoundDrawables[3])
    }

    override fun afterTextChanged(p0: Editable?) {
        // For example, clearing through the icon makes the text empty, so the icon hides itself.
        setClearIconVisible(isFocused && !TextUtils.isEmpty(p0))
        textWatcher?.afterTextChanged(p0)
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onFocusChange(p0: View?, p1: Boolean) {
        // Losing focus always hides the icon; gaining focus shows it only if text is present.
        setClearIconVisible(p1&&!TextUtils.isEmpty(text))
        if(focusChangeListener!=null){
            focusChangeListener?.onFocusChange(p0,p1)
        }
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // On back-key release, listener is notified and super still runs, but false is returned
        // whatever super decides.
        return if(keyCode==KeyEvent.KEYCODE_BACK&&event.action==KeyEvent.ACTION_UP){
            listener?.down()
            super.onKeyPreIme(keyCode, event)
            false
        }else{
            super.onKeyPreIme(keyCode, event)
        }
    }

    var listener: OnSoftKeyboardDownListener?=null
    interface OnSoftKeyboardDownListener{
        fun down()
    }

    /**
     * A touch counts as an icon tap when x > width − paddingRight − icon width. For example, with
     * width 300, paddingRight 48 and icon width 40, a touch with x > 212 is an icon tap. The whole
     * gesture in that area is consumed, but the text is cleared only on ACTION_UP. Other touches
     * go to the stored listener, and false is returned if there is none.
     */
    override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
        if(this.compoundDrawables[2]!=null){
            val touchX=p1!!.x
            val clearIconLeft=this.width-this.paddingRight-rightDrawable!!.intrinsicWidth
            if(touchX>clearIconLeft){
                if(p1.action==MotionEvent.ACTION_UP){
                    setText("")
                }
                return true
            }
        }
        return touchListener?.onTouch(p0,p1)==true
    }

    /**
     * Stores the listener instead of registering it, so the view's own focus handling stays in
     * place and runs first.
     */
    override fun setOnFocusChangeListener(l: OnFocusChangeListener) {
        this.focusChangeListener= l
    }
    override fun setOnTouchListener(l: OnTouchListener) {
        this.touchListener=l
    }

    interface CustomTextWatcher{
        fun afterTextChanged(s: Editable?)
    }

    /**
     * The CustomTextWatcher gets afterTextChanged after the clear icon is updated; a plain
     * TextWatcher is added as an ordinary listener.
     */
    fun setTextWatcher(textWatcher: CustomTextWatcher?) {
        this.textWatcher = textWatcher
    }

    fun setTextWatcher(textWatcher: TextWatcher) {
        addTextChangedListener(textWatcher)
    }
}
