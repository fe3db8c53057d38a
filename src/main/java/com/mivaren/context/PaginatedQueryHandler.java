package com.mivaren.context;

/**
 * Receives one page of an engine query with its position among all pages, or the error code.
 */
public interface PaginatedQueryHandler<T> {
    void Result(int currentPage, int totalPages, int totalCount, T result);
    void OnFail(int errCode, String errDesc);
}
