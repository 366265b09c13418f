package com.template.list.home.search

import tv.athena.core.sly.SlyMessage

/** Asks the search page to run the search of its current text again (as Enter does). */
class SearchRequestEvent : SlyMessage

/** A searched user was followed or unfollowed elsewhere. */
class RefreshSearchUserRecommendFollowStateEvent(val uid: Long, val isFollowed: Boolean) : SlyMessage

/** A searched user at position of total was removed from the list. */
class RefreshSearchUserRecommendRemoveEvent(val uid: Long, val position: Int, val total: Int) : SlyMessage
