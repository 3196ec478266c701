/*
 * Holds the DataSource it is built with and declares no methods.
 */
package com.jh.sq.beauty.camera.model.repository

import com.jh.sq.beauty.camera.model.repository.datasource.DataSource

class SplRepository(private val splashDataSource: DataSource) {
}
