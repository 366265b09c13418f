package com.template.list.edit

/**
 * Outcome of a server post: code 0 upload only, 1 export only, 2 neither, 3 both.
 */
class Result(val code: Int, val param: ExportSuccessParam?)
