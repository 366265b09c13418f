package com.elbelix.template.api

import com.elbelix.template.data.TabClassificationRepository

/** The theme material list repository under the name the theme screens use. */
typealias MaterialListRepository = TabClassificationRepository
