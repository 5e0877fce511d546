print("main script, version 2")
