/*
 * Stores one call-log entry as a DBFlow row and turns its raw columns into display text. Two
 * factory methods build unsaved entries, one for a missed call recorded now and one from a
 * finished SCCall. Each factory also looks up the matching contact field and fills sectionIndex as
 * a yyyyMMdd integer so entries group by day.
 */
package com.weltevan.mic.model

import android.text.format.DateFormat
import android.util.Patterns
import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.ForeignKey
import com.raizlabs.android.dbflow.annotation.Index
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.sql.language.Select
import com.raizlabs.android.dbflow.structure.BaseModel
import com.weltevan.mic.bl.voip.SCCall
import com.weltevan.mic.bl.voip.calling.MICCallConfiguration
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.FormattingService
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@Table(database = MicDatabase::class)
class CoreHistoryCall : BaseModel(), Serializable, Cloneable {
	/**
	 * State is persisted as the int value, not the enum; ANSWERED is 0, FAILED is 1, and state
	 * defaults to 0.
	 */
	enum class CoreHistoryCallState(val value: Int) {
		ANSWERED(0),
		FAILED(1);

		fun description(): String {
			return when (this) {
				ANSWERED -> "Answered"
				FAILED   -> "Failed"
			}
		}
	}

	@PrimaryKey(autoincrement = true)
	@Column(name = "id")
	var id: Long = 0

	@Column var number: String? = null

	@Column
	var incoming: Boolean? = false

	@Column var duration: Double? = 0.0

	@Column
	var state: Int? = 0

	@Column var date: Date? = null

	@Column @Index var isNew: Boolean? = false

	@Column @Index
	var sectionIndex: Int? = 0

	@Column @ForeignKey()
	var contact: CoreContact? = null

	@Column @ForeignKey(saveForeignKeyModel = true)
	var contactFields: List<CoreContactField>? = null

	val isNotSeenBefore: Boolean
		get() = isNew == true

	/**
	 * Only a stored 0 counts as answered; a null state reads as not answered.
	 */
	private val wasAnswered: Boolean
		get() {
			val state = state
			return state != null && state == CoreHistoryCallState.ANSWERED.value
		}

	/**
	 * A null number gives an empty string, and text that fails Android's phone pattern is returned
	 * unformatted.
	 */
	val formattedNumber: String
		get() {
			val uNumber = number ?: return ""
			return if (Patterns.PHONE.matcher(uNumber).matches()) FormattingService.format(uNumber) else uNumber
		}

	/**
	 * Expects date to be set; days other than today or yesterday use the device's short date
	 * format.
	 */
	val formattedDate: String
		get() {
			if (FormattingService.isToday(date!!)) {
				return "Today"
			}
			if (FormattingService.isYesterday(date!!)) {
				return "Yesterday"
			}

			return DateFormat.getDateFormat(ToolApplication.app).format(date)
		}

	val formattedTime: String
		get() {
			val sdf = SimpleDateFormat("hh:mm a", Locale.getDefault())
			return sdf.format(date)
		}

	/**
	 * Anything under one second yields an empty string. For 3723000 ms, totalSeconds is 3723,
	 * hours 1, minutes 2 and seconds 3, giving "1hour 2min 3sec"; 65000 ms gives "1min 5sec".
	 */
	val formattedDuration: String
		get() {
			var formatted = ""

			// duration is stored in milliseconds
			if (duration!!.toInt().div((1000)) == 0) {
				return formatted
			}
			val totalSeconds = duration!!.div((1000)).toInt()
			val hours = totalSeconds.div((3600))
			if (hours == 0) {
				val minutes = totalSeconds.rem(3600).div(60)
				if (minutes == 0) {
					formatted = String.format("%dsec", totalSeconds.rem(60))
				} else {
					formatted = String.format("%dmin %dsec", minutes, totalSeconds.rem(60))
				}
			} else {
				formatted = String.format("%dhour %dmin %dsec", hours, totalSeconds.rem(3600).div(60), totalSeconds.rem(60))
			}

			return formatted
		}

	/**
	 * incoming picks the pair and wasAnswered the member: an unanswered incoming call is Missed,
	 * an unanswered outgoing one is Cancelled.
	 */
	val directionString: String
		get() {
			return if (incoming == true) {
				if (wasAnswered) "Incoming Call" else "Missed Call"
			} else {
				if (wasAnswered) "Outgoing Call" else "Cancelled Call"
			}
		}

	/**
	 * Shallow copy via Object.clone: the copy shares the same contact and contactFields objects.
	 */
	@Throws(CloneNotSupportedException::class)
	public override fun clone(): CoreHistoryCall {
		return super.clone() as CoreHistoryCall
	}

	companion object {

		/**
		 * Builds an unsaved incoming FAILED entry with zero duration, stamped now and marked new;
		 * only the first contact field whose data exactly equals the number is linked.
		 */
		fun importMissedCall(number: String): CoreHistoryCall? {
			val date = Date()
			val call = CoreHistoryCall()
			call.incoming = true
			call.duration = 0.0
			call.state = CoreHistoryCallState.FAILED.value
			call.date = date
			call.isNew = true
			call.number = number

			val field = Select().from(CoreContactField::class.java).where(CoreContactField_Table.data.eq(number)).querySingle()
			if (field != null) {
				call.contact = field.contact
				// Reloads the matched field by its id to form the single-element contactFields
				// list.
				val fieldRelation = Select().from(CoreContactField::class.java).where(CoreContactField_Table.id.`is`(field.id)).querySingle()
				if (fieldRelation != null) {
					call.contactFields = listOf(fieldRelation)
				}
			}

			// Section index is the date encoded as yyyyMMdd
			val calendar = Calendar.getInstance()
			// Calendar months start at 0, hence the +1; month 3 day 7 ends in 0307, so larger
			// values are later days.
			call.sectionIndex = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH)

			return call
		}

		/**
		 * isNew is set only when the call ended as Unanswered, and only a MICCallConfiguration can
		 * supply a contact.
		 */
		fun importFromCall(call: SCCall): CoreHistoryCall? {
			val historyCall = CoreHistoryCall()
			historyCall.incoming = call.incoming
			historyCall.duration = call.details.duration.toDouble()
			val state = (if (call.details.answered) CoreHistoryCallState.ANSWERED else CoreHistoryCallState.FAILED).value
			historyCall.state = state
			historyCall.date = call.details.startDate
			historyCall.isNew = call.details.endedReason == SCCall.SCCallEndedReason.Unanswered
			historyCall.number = call.number

			val configuration = call.configuration
			val contactField = if (configuration is MICCallConfiguration) configuration.contactField else null
			if (contactField != null) {
				historyCall.contact = contactField.contact
				val fieldRelation = Select().from(CoreContactField::class.java).where(CoreContactField_Table.id.`is`(contactField.id)).querySingle()
				if (fieldRelation != null) {
					historyCall.contactFields = listOf(fieldRelation)
				}
			}

			val cal = Calendar.getInstance()
			cal.time = call.details.startDate
			// Same yyyyMMdd encoding, but from the call's start date rather than the current time.
			historyCall.sectionIndex = cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH)

			return historyCall
		}
	}
}
