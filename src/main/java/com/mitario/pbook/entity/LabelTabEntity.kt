/*
 * Defines three fixed groups of named tabs with ids and finds the group that holds a given tab id.
 * Each entity can also carry a curriculum list, which stays null until set. Lookups return the
 * shared group lists and entities, so a list assigned to a tab is seen by every later lookup.
 */
package com.mitario.pbook.entity

class LabelTabEntity(val name: String, val id: Long) {

    var list: List<CurriculumEntity>? = null

    companion object {
        private val allList = mutableListOf<MutableList<LabelTabEntity>>(
            mutableListOf(
                LabelTabEntity("看动画", 57321),
                LabelTabEntity("学知识", 57370),
                LabelTabEntity("学英语", 57396),
                LabelTabEntity("听故事", 57445),
                LabelTabEntity("练才艺", 57483)
            ),
            mutableListOf(
                LabelTabEntity("语文", 62532),
                LabelTabEntity("数学", 62631),
                LabelTabEntity("英语", 62664),
                LabelTabEntity("科学", 62670),
                LabelTabEntity("亲子", 62754),
                LabelTabEntity("才艺", 62838)
            ),
            mutableListOf(
                LabelTabEntity("语文", 62885),
                LabelTabEntity("数学", 62902),
                LabelTabEntity("英语", 62971),
                LabelTabEntity("物理", 63056),
                LabelTabEntity("史地生政", 63075),
                LabelTabEntity("才艺", 63167)
            ),
        )

        /**
         * The first-tab ids of the three groups are matched directly. Any other id is searched for
         * in each group in order, and an unknown id falls back to the first group. For example,
         * 62664 is not a first id; the search finds it in the second group and returns that group.
         */
        fun getTabListByFirstId(id: Long): List<LabelTabEntity> {
            if (id == 57321L) {
                return allList[0]
            } else if (id == 62532L) {
                return allList[1]
            } else if (id == 62885L) {
                return allList[2]
            }
            allList.forEach { list ->
                list.forEach {
                    if (it.id == id)
                        // forEach is inline, so this return leaves getTabListByFirstId itself, not
                        // just the lambda.
                        return list
                }
            }
            return allList[0]
        }
    }

}
