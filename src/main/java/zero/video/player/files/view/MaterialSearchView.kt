/*
 * A search overlay: opening reveals the bar and focuses its text field, and typing is debounced
 * and turned into a paged repository query whose results fill a FolderListAdapter. Closing clears
 * the text, hides results and focus, and collapses the container. Click, focus and editor
 * listeners are companion functions that take the view as an argument. searchOpen guards against
 * opening or closing twice, and suggestions holds the one LiveData currently observed through
 * lifecycleOwner. statusListener hears true on open, and false on close and on detach.
 */
package zero.video.player.files.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.speech.RecognizerIntent
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import zero.video.player.App
import zero.video.player.binding.LayoutSearchViewBinding
import zero.video.player.files.adapter.FolderListAdapter
import zero.video.player.files.format.AnimationUtil
import zero.video.player.files.dialog.DefaultFields
import zero.video.player.files.repository.VideoRepository
import zero.video.player.files.repository.model.Video
import java.util.concurrent.TimeUnit

class MaterialSearchView(
    private val mContext: Context,
    attrs: AttributeSet
) : FrameLayout(mContext, attrs) {

    /**
     * Only open and close check this; setSearchOpen changes it without touching the UI.
     */
    private var searchOpen: Boolean = false
    /**
     * True only while clearFocus runs, so requestFocus refuses to hand focus back to the text
     * field during that call.
     */
    private var clearingFocus: Boolean = false
    /**
     * Replaced on each query after its old observers are removed, so only the newest query updates
     * the adapter.
     */
    private var suggestions: LiveData<PagedList<Video>>? = null

    /**
     * Declared above binding because the binding initializer reads searchAdapter; if declared
     * below, this delegate would still be null at that point.
     */
    private val searchAdapterLazy = lazy {
        FolderListAdapter(App.getPrefManager().getStringSet("pref_key_fields", DefaultFields.getDefaults()), App.getRxBus())
    }

    private val searchAdapter: FolderListAdapter
        get() = searchAdapterLazy.value

    private val mediaRepoLazy = lazy { App.getMediaRepository() }
    private val mediaRepo: VideoRepository
        get() = mediaRepoLazy.value

    // Must exist before the binding block below subscribes to text changes
    private val disposables = CompositeDisposable()

    /**
     * Inflated and attached to this view during construction; all listeners and the text
     * subscription are wired here.
     */
    private val binding =
        LayoutSearchViewBinding.inflate(LayoutInflater.from(mContext), this, true).also { binding ->
            binding.suggestionsList.let { list ->
                list.setHasFixedSize(true)
                list.layoutManager = LinearLayoutManager(list.context)
                list.adapter = searchAdapter
            }
            binding.searchTextView.setOnClickListener { onSearchClick(this, it) }
            binding.backButton.setOnClickListener { onBackClick(this, it) }
            binding.voiceButton.setOnClickListener { onVoiceClick(this, it) }
            binding.clearButton.setOnClickListener { onClearClick(this, it) }
            binding.backgroundView.setOnClickListener { onCloseClick(this, it) }
            binding.searchTextView.setOnEditorActionListener { v, actionId, event ->
                onEditorAction(this, v, actionId, event)
            }
            binding.searchTextView.setOnFocusChangeListener { v, hasFocus ->
                onFocusChange(this, v, hasFocus)
            }

            // skipInitialValue stops the text present at subscription from starting a query.
            // Debounce means fast typing of "cat" yields one query 300 ms after the last key.
            // Debounce emits off the main thread, so observeOn moves it back for the LiveData
            // work. An error is logged and ends the stream.
            disposables.add(
                binding.searchTextView.textChanges()
                    .skipInitialValue()
                    .debounce(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ onQueryChanged(this, it) }, { logCrash(it) })
            )
        }

    /**
     * Must be set before the first query, since setSuggestions observes with it; otherwise access
     * throws.
     */
    lateinit var lifecycleOwner: LifecycleOwner
    private var statusListener: ((Boolean) -> Unit)? = null

    companion object {
        private const val REQUEST_SPEECH_CODE = 9999
        /**
         * Lets the host activity match the speech recognition result in its own result handling.
         */
        fun getRequestCode() = REQUEST_SPEECH_CODE
        /**
         * An empty query clears the list instead of showing results for blank text.
         */
        private fun updateSearchResults(
            query: CharSequence, searchView: MaterialSearchView, result: PagedList<Video>?
        ) {
            if (query.isNotEmpty()) {
                searchView.searchAdapter.submitList(result)
            } else {
                searchView.searchAdapter.submitList(null)
            }
        }

        private fun onSearchClick(searchView: MaterialSearchView, v: View) {
            searchView.showResults()
        }

        private fun onBackClick(searchView: MaterialSearchView, v: View) {
            searchView.close()
        }

        private fun onVoiceClick(searchView: MaterialSearchView, v: View) {
            searchView.startVoiceSearch()
        }

        private fun onClearClick(searchView: MaterialSearchView, v: View) {
            searchView.binding.searchTextView.text = null
        }

        private fun onCloseClick(searchView: MaterialSearchView, v: View) {
            searchView.close()
        }

        /**
         * Any editor action only hides the keyboard and consumes the event; results already update
         * as the user types.
         */
        private fun onEditorAction(
            searchView: MaterialSearchView,
            v: TextView,
            actionId: Int,
            event: KeyEvent?
        ): Boolean {
            searchView.hideKeyboard(searchView)
            return true
        }

        /**
         * Gaining focus shows the keyboard and the results list; losing focus does nothing here.
         */
        private fun onFocusChange(searchView: MaterialSearchView, v: View, hasFocus: Boolean) {
            if (hasFocus) {
                searchView.showKeyboard(searchView.binding.searchTextView)
                searchView.showResults()
            }
        }

        private fun onQueryChanged(searchView: MaterialSearchView, sequence: CharSequence) {
            searchView.onTextChanged(sequence)
        }

        private fun logCrash(error: Throwable) {
            Log.e("Crash! Reason: ", error.message.orEmpty())
        }
    }

    /**
     * Works only when the context is an Activity, otherwise nothing happens. The recognized text,
     * at most one result, goes back to that activity, not to this view.
     */
    private fun startVoiceSearch() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH)
            putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)
        }
        (mContext as? Activity)?.startActivityForResult(intent, REQUEST_SPEECH_CODE)
    }

    /**
     * On Lollipop and later the container is made visible before the top bar is circularly
     * revealed; older versions fade the container in.
     */
    private fun revealSearchBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            binding.searchContainer.visibility = View.VISIBLE
            AnimationUtil.circularReveal(binding.searchTopBar)
        } else {
            AnimationUtil.fadeIn(binding.searchContainer, AnimationUtil.DURATION)
        }
    }

    /**
     * Clearing the text triggers a debounced empty query, which empties the list and shows the
     * voice button. requestFocus goes through the override below to the text field, whose focus
     * listener shows the keyboard and results.
     */
    fun open() {
        if (searchOpen) return

        binding.searchTextView.text = null
        binding.searchTextView.requestFocus()
        revealSearchBar()
        searchOpen = true
        statusListener?.invoke(true)
    }

    private fun showKeyboard(view: View) {
        view.requestFocus()
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(view, 0)
    }

    private fun showResults() {
        if (binding.suggestionsList.visibility == View.GONE) {
            binding.suggestionsList.visibility = View.VISIBLE
        }
    }

    private fun setVoiceButtonVisible(show: Boolean) {
        binding.voiceButton.visibility =
            if (show && isVoiceSearchAvailable) View.VISIBLE else View.GONE
    }

    private fun hideResults() {
        if (binding.suggestionsList.visibility == View.VISIBLE) {
            binding.suggestionsList.visibility = View.GONE
        }
    }

    /**
     * super.clearFocus can cause focus to be requested again; the flag makes the requestFocus
     * override return false during that time.
     */
    override fun clearFocus() {
        clearingFocus = true
        hideKeyboard(this)
        super.clearFocus()
        binding.searchTextView.clearFocus()
        clearingFocus = false
    }

    private fun hideKeyboard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun close() {
        if (!searchOpen) return

        // Observers are removed first so a late page load cannot fill the list after closing.
        suggestions?.removeObservers(lifecycleOwner)

        binding.searchTextView.text = null
        hideResults()
        clearFocus()
        binding.searchContainer.visibility = View.GONE
        searchOpen = false
        statusListener?.invoke(false)
    }

    /**
     * Asks the package manager on every read; true when at least one activity handles speech
     * recognition.
     */
    private val isVoiceSearchAvailable: Boolean
        get() {
            val pm = context.packageManager
            val activities = pm.queryIntentActivities(
                Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0)
            return activities.size != 0
        }

    fun isSearchOpen(): Boolean {
        return searchOpen
    }

    fun setSearchOpen(searchOpen: Boolean) {
        this.searchOpen = searchOpen
    }

    fun setStatusListener(listener: (Boolean) -> Unit) {
        statusListener = listener
    }

    /**
     * Builds a LivePagedListBuilder from the repository's data source factory with pages of 10 and
     * placeholders on. The observer captures this call's query, so each result is matched to the
     * text that produced it.
     */
    private fun setSuggestions(sequence: CharSequence) {
        suggestions?.removeObservers(lifecycleOwner)
        suggestions = App.getMediaRepository().searchVideosPaged(sequence.toString()).run {
            val pagedListConfig = PagedList.Config.Builder().run {
                setPageSize(10)
                setEnablePlaceholders(true)
                build()
            }
            LivePagedListBuilder(this, pagedListConfig).build()
        }
        suggestions?.observe(lifecycleOwner, Observer { result ->
            updateSearchResults(sequence, this, result)
        })
    }

    /**
     * A null sequence is ignored. Non-empty text shows the clear button and hides the voice
     * button; empty text does the reverse, with the voice button shown only if recognition is
     * available.
     */
    private fun onTextChanged(sequence: CharSequence?) {
        sequence?.also { query ->
            setSuggestions(query)
            if (query.isNotEmpty()) {
                binding.clearButton.visibility = View.VISIBLE
                setVoiceButtonVisible(false)
            } else {
                binding.clearButton.visibility = View.GONE
                setVoiceButtonVisible(true)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Once the composite is disposed, no further text changes reach onTextChanged, even if the
        // view is attached again.
        disposables.dispose()
        // Reports closed to the listener without changing searchOpen.
        statusListener?.invoke(false)
    }

    /**
     * Focus requests on this view go to the text field, and are refused while clearFocus is
     * running.
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        return if (clearingFocus) false else isFocusable && binding.searchTextView.requestFocus(
            direction,
            previouslyFocusedRect
        )
    }

    fun setQuery(query: CharSequence?) {
        // setText fires the text-change stream, so a query follows after the debounce; for
        // non-null text the cursor moves to the end.
        binding.searchTextView.setText(query)
        query?.also { binding.searchTextView.setSelection(binding.searchTextView.length()) }
    }
}
