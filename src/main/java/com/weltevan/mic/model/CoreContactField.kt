/*
 * Stores one phone number or email address of a CoreContact as its own row, tied to the owner by a
 * foreign key. The Int type column holds a CoreContactFieldType value, from which formattedData,
 * fieldType and canCall derive display and calling rules.
 */
package com.weltevan.mic.model

import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.ForeignKey
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel
import com.weltevan.toolbox.util.FormattingService
import java.io.Serializable

@Table(database = MicDatabase::class)
class CoreContactField : BaseModel(), Serializable, Cloneable {

    @PrimaryKey(autoincrement = true)
    var id: Long = 0

    @Column
    var type: Int? = null

    @Column
    var data: String? = null

    @Column
    var normalizedData: String? = null

    @Column
    var customLabel: String? = null

    /**
     * Each row uses only the type matching its kind: phones read phoneType, emails emailType; both
     * default to 1.
     */
    @Column
    var phoneType: Int = 1

    @Column
    var emailType: Int = 1

    @Column
    var sonicCloudID: String? = null

    @ForeignKey()
    var contact: CoreContact? = null

    /**
     * Phone data is normalized and then formatted by FormattingService; other types return data
     * unchanged, and null data gives "".
     */
    val formattedData: String
        get() = if (data == null) {
            ""
        } else if (type != null && type == CoreContactFieldType.PHONE.value) {
            val phone = FormattingService.normalizedPhoneNumber(data!!)
            FormattingService.format(phone)
        } else {
            data!!
        }

    /**
     * A null or unknown type code counts as PHONE, which also makes such a field callable.
     */
    val fieldType: CoreContactFieldType
        get() {
            val type = type
            return if (type == null) {
                CoreContactFieldType.PHONE
            } else if (type == CoreContactFieldType.PHONE.value) {
                CoreContactFieldType.PHONE
            } else if (type == CoreContactFieldType.EMAIL.value) {
                CoreContactFieldType.EMAIL
            } else {
                CoreContactFieldType.PHONE
            }
        }

    val canCall: Boolean
        get() = sonicCloudID != null || fieldType == CoreContactFieldType.PHONE

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): CoreContactField {
        return super.clone() as CoreContactField
    }
}
