/*
 * Keeps voicemail messages as DBFlow rows and upserts them from VMMessage objects.
 * importFromVMMessage finds a row by entityID or creates one, copies the server fields over it,
 * links a contact field by caller number and derives the yyyyMMdd sectionIndex. It saves nothing
 * itself, so writing the row is left to the caller.
 */
package com.weltevan.mic.model

import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.ForeignKey
import com.raizlabs.android.dbflow.annotation.Index
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.sql.language.Select
import com.raizlabs.android.dbflow.structure.BaseModel
import com.weltevan.mic.bl.voicemail.VoicemailListener
import com.weltevan.toolbox.model.VMMessage
import com.weltevan.toolbox.util.Logger
import java.io.Serializable
import java.util.Calendar
import java.util.Date

@Table(database = MicDatabase::class)
class CoreVoicemailMessage : BaseModel(), VoicemailListener.PlayableVoicemail, Serializable {
	@PrimaryKey(autoincrement = true)
	@Column(name = "id")
	var id: Long = 0

	@Column var callerName: String? = null

	@Column var callerNumber: String? = null

	@Column @Index
	var entityID: String? = null

	@Column var isNew: Boolean? = false

	@Column var length: Long? = 0L

	@Column var playbackID: String? = null

	@Column @Index
	var sectionIndex: Int? = 0

	@Column var timestamp: Date? = null

	/**
	 * With saveForeignKeyModel false, saving the message stores only the field's key, not the
	 * field itself.
	 */
	@Column @ForeignKey(saveForeignKeyModel = false)
	var contactField: CoreContactField? = null

	/**
	 * Reads through to playbackID.
	 */
	override var playbackIdentifier: String? = null
		get() = playbackID

	/**
	 * A null length reads as 0.
	 */
	var duration: Long = 0
		get() = if (length != null) length!! else 0

	companion object {

		private const val TAG = "CoreVoicemailMessage"

		/**
		 * Returns null only when the message has no id. An existing row keeps its old contactField
		 * when callerNumber is null and its old sectionIndex when timestamp is null.
		 */
		fun importFromVMMessage(message: VMMessage): CoreVoicemailMessage? {
			var vmMessage: CoreVoicemailMessage?
			Logger.d(TAG, "Importing voicemail message from $message...")

			val entityID = message.id
			if (entityID == null) {
				Logger.e(TAG, "Importing voicemail message... Failed: empty message id")
				return null
			}
			vmMessage = Select().from(CoreVoicemailMessage::class.java).where(CoreVoicemailMessage_Table.entityID.eq(entityID)).querySingle()

			if (vmMessage != null) {
				Logger.d(TAG, "Importing voicemail message... Found message with same id - updating")
			} else {
				vmMessage = CoreVoicemailMessage()
				vmMessage.entityID = entityID
				Logger.d(TAG, "Importing voicemail message... Created new message")
			}

			vmMessage.playbackID = message.playbackId
			vmMessage.callerName = message.callerName
			vmMessage.callerNumber = message.callerNumber
			vmMessage.length = message.length
			vmMessage.isNew = message.isNew
			vmMessage.timestamp = message.timestamp

			val number = vmMessage.callerNumber
			if (number != null) {
				// The raw caller number is compared with the normalized column, so only an exact
				// match links a contact.
				vmMessage.contactField = Select().from(CoreContactField::class.java).where(CoreContactField_Table.normalizedData.eq(number)).querySingle()
			}

			if (vmMessage.timestamp != null) {
				// Section index is the message date encoded as yyyyMMdd
				val cal = Calendar.getInstance()
				cal.time = vmMessage.timestamp
				// Calendar months start at 0, hence the +1.
				vmMessage.sectionIndex = cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH)
			}

			Logger.d(TAG, "Importing voicemail message... Done")

			return vmMessage
		}
	}
}
