/*
 * Hosts a ContactFragment list and opens ContactEditActivity in UPDATE mode for the tapped
 * contact, passing along inputData. mode and inputData come from the intent on first launch and
 * from saved state after recreation. It can be opened plainly or for a result. When the editor
 * returns OK, its data becomes this activity's result and the screen slides out; the back key uses
 * the same exit animation.
 */
package com.weltevan.mic.ui.contact

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.weltevan.mic.R
import com.weltevan.mic.bl.contacts.ContactsService
import com.weltevan.mic.di.components.DaggerMicComponent
import com.weltevan.mic.di.components.MicComponent

class ContactListActivity : com.weltevan.toolbox.BaseActivity() {
    companion object {
        /**
         * Opens the list without expecting a result. The context must be a BaseActivity, because
         * it is cast to one to start the activity and set the slide-in animation.
         */
        fun startActivity(context: Context, mode: ContactEditMode,
                          inputData: String? = null) {
            val createContactIntent = Intent(context, ContactListActivity::class.java)
            createContactIntent.putExtra(ContactsService.CONTACT_EDIT_MODE, mode)
            createContactIntent.putExtra(ContactsService.INPUT_DATA, inputData)
            (context as com.weltevan.toolbox.BaseActivity).startActivity(createContactIntent)
            context.overridePendingTransition(R.anim.slide_in_bottom_quick, R.anim.no_anim)
        }

        /**
         * Same as startActivity, but started for a result under EDIT_CONTACT_CODE. The caller then
         * receives the editor's data that onActivityResult forwards.
         */
        fun addExistContact(context: Context, mode: ContactEditMode,
                            inputData: String? = null) {
            val createContactIntent = Intent(context, ContactListActivity::class.java)
            createContactIntent.putExtra(ContactsService.CONTACT_EDIT_MODE, mode)
            createContactIntent.putExtra(ContactsService.INPUT_DATA, inputData)
            (context as com.weltevan.toolbox.BaseActivity).startActivityForResult(
                    createContactIntent, ContactsService.EDIT_CONTACT_CODE)
            context.overridePendingTransition(R.anim.slide_in_bottom_quick, R.anim.no_anim)
        }
    }

    /**
     * Set by initializeInjector during onCreate.
     */
    lateinit var component: MicComponent

    private var inputData: String? = null
    /**
     * The NEW default is always overwritten in onCreate.
     */
    private var mode: ContactEditMode = ContactEditMode.NEW

    /**
     * Keeps mode and inputData so a recreated activity does not depend on the intent again.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(ContactsService.CONTACT_EDIT_MODE, mode)
        outState.putString(ContactsService.INPUT_DATA, inputData)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.contact_list_layout)

        initializeInjector()

        // Casting to ContactEditMode requires the extra to be present, so launchers should go
        // through the companion methods.
        if (savedInstanceState == null) {
            mode = intent.getSerializableExtra(ContactsService.CONTACT_EDIT_MODE) as ContactEditMode
            inputData = intent.getStringExtra(ContactsService.INPUT_DATA)
        } else {
            mode = savedInstanceState.getSerializable(ContactsService.CONTACT_EDIT_MODE) as ContactEditMode
            inputData = savedInstanceState.getString(ContactsService.INPUT_DATA)
        }

        // The fragment is looked up from the inflated layout, so setContentView must run first.
        val contactFragment = supportFragmentManager.findFragmentById(R.id.contact_fragment)
        (contactFragment as ContactFragment).setOnItemClicked { contact ->
            ContactEditActivity.startActivityForResult(this, ContactEditMode
                    .UPDATE, contact, ContactsService.EDIT_CONTACT_CODE, inputData)
        }

    }

    /**
     * Builds the component from the application component and this activity's module, then injects
     * into this activity.
     */
    private fun initializeInjector() {
        this.component = DaggerMicComponent.builder()
                .appComponent(applicationComponent)
                .activityModule(activityModule)
                .build()
        this.component.inject(this)
    }

    /**
     * Non-OK results are dropped. An OK edit result is passed on unchanged as this activity's
     * result before it closes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        if (requestCode == ContactsService.EDIT_CONTACT_CODE) {
            setResult(Activity.RESULT_OK, data)
            finish()
            overridePendingTransition(R.anim.no_anim, R.anim.slide_out_bottom_quick)
        }
    }

    /**
     * Back finishes with the same slide-out used after a successful edit, matching the slide-in
     * used at launch.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish()
            this.overridePendingTransition(R.anim.no_anim, R.anim.slide_out_bottom_quick)
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun getTrackingScreenID(): String {
        return "mic_contacts_list"
    }

    override fun prefersStatusBarHidden() = false

}
