package stubs.backend
