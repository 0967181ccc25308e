package app.sync

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.db.DatabaseManager

/**
 * MastersActivity's view model: the type (income or expense) of the group chosen in the add-party
 * dialog, which the dialog shows under the group spinner.
 */
class MastersViewModel(private val dbManager: DatabaseManager) : ViewModel() {
    private val _groupType = MutableLiveData<String>()
    val groupType: LiveData<String> get() = _groupType

    fun updateGroup(group: String) {
        _groupType.value = dbManager.getGroupType(GroupName.of(group))
    }
}
